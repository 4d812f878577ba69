/*
 * Drives MainActivity's Software update screen under Robolectric against a ReleaseFeedServer on
 * the loopback address. Before each test the datastore is wiped and the update feed url setting is
 * pointed at that server, so every check, download and install the screen starts is answered from
 * files the test serves. The tests follow one pattern: serve feed JSON (and sometimes release
 * files), tap through the UI, wait for text to appear, then read the stored flags back from the
 * datastore. Files must be served before the refresh or install that fetches them.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import com.syneza.android.BuildConfig
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.BatchState
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.update.ReleaseFeedServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The Software update screen's jobs, from MainActivity, against a local release feed. */
@RunWith(RobolectricTestRunner::class)
class HazelUpdateScreenTest {
    /**
     * Launches MainActivity afresh for each test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so every use reads the activity the rule currently holds rather than one captured
     * when the instance was built.
     */
    private val context: Context get() = compose.activity
    /**
     * JUnit builds a new instance for each test, so each test gets its own server on a fresh port,
     * which stopFeed closes.
     */
    private val feed = ReleaseFeedServer()

    @Before
    fun pointAtFeed() = runBlocking<Unit> {
        // The clear comes first, so no setting survives from an earlier test; the feed url is
        // written after it, so the clear cannot wipe it.
        context.dataStore.edit { it.clear(); it[SettingsRepository.UPDATE_FEED_URL_KEY] = feed.url }
        TestMedia.resetFileProvider()
    }

    @After
    fun stopFeed() = feed.close()

    /**
     * Serves both stable-channel feeds at once. The app feed's url names hazel.apk on the same
     * server, which only resolves if a test also serves that path. In the first test, an engine
     * version of 2000.01.01 with the build's own version name reads "Up to date", while 2999.01.01
     * with 1.1.0 reads as an update.
     */
    private fun release(engine: String, app: String) {
        feed.serve("yt-dlp/stable.json", """{"version": "$engine"}""".toByteArray())
        feed.serve("hazel/stable.json", """{"version": "$app", "url": "${feed.url}/hazel.apk"}""".toByteArray())
    }

    /**
     * Takes one snapshot of the datastore; a key never written gives null.
     */
    private fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { context.dataStore.data.first()[key] }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * The check runs in the background against the server, so this waits up to 20 s for the
     * expected text rather than asserting at once.
     */
    private fun openAndRefresh(expected: String) {
        compose.onNodeWithText("More").performClick()
        click("Software update")
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText(expected).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun refreshTellsWhetherTheFeedHoldsANewerRelease() {
        release("2000.01.01", BuildConfig.VERSION_NAME)
        openAndRefresh("Up to date")
        // Even an up-to-date result is stored, as an explicit false rather than a missing key.
        assertEquals(false, stored(SettingsRepository.HAS_UPDATE_AVAILABLE_KEY))
        // Serving again at the same paths replaces the earlier bytes, so the next refresh sees the
        // newer versions.
        release("2999.01.01", "1.1.0")
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("An update is available").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Install Hazel 1.1.0").assertExists()
        // The engine flag, the app flag and the combined flag must all be set by the same refresh.
        listOf(SettingsRepository.YTDLP_UPDATE_AVAILABLE_KEY, SettingsRepository.HAZEL_UPDATE_AVAILABLE_KEY, SettingsRepository.HAS_UPDATE_AVAILABLE_KEY)
            .forEach { assertEquals(true, stored(it)) }
        // The More list marks the row with a dot now.
        compose.onNodeWithContentDescription("Back").performClick()
        // The dot is looked for after going back, so it checks the More list rather than the
        // update screen.
        compose.onNodeWithText("•").assertExists()
    }

    @Test
    fun aNewerYtDlpIsInstalledFromItsChannelAndRuns() {
        // The release: reports its own version and reads and downloads through the machine's yt-dlp.
        val engine = "#!/bin/sh\n[ \"\$1\" = --version ] && exec echo 2099.01.01\nexec yt-dlp \"\$@\"\n"
        // Only the nightly channel offers a newer engine; the stable feeds keep the update check
        // quiet until the channel is switched.
        release("2000.01.01", BuildConfig.VERSION_NAME)
        // The nightly feed names a yt-dlp file the server does not hold yet, so the first install
        // attempt gets a 404.
        feed.serve("yt-dlp/nightly.json", """{"version": "2099.01.01", "url": "${feed.url}/yt-dlp"}""".toByteArray())
        compose.onNodeWithText("More").performClick()
        click("Software update")
        click("Nightly")
        // Waits for the channel choice to be stored before refreshing, so the refresh reads the
        // nightly feed rather than the stable one.
        compose.waitUntil(5_000) { stored(SettingsRepository.YTDLP_CHANNEL_KEY) == "Nightly" }
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("An update is available").fetchSemanticsNodes().isNotEmpty() }
        // The release file cannot be fetched: the status says so and nothing changes.
        click("Update yt-dlp to 2099.01.01")
        // The failure text is the message the stub's update call throws with when the fetch fails.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("failed to update yt-dlp").fetchSemanticsNodes().isNotEmpty() }
        // Now that the file exists, the same button succeeds.
        feed.serve("yt-dlp", engine.toByteArray())
        click("Update yt-dlp to 2099.01.01")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Installed: 2099.01.01", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // After the install the offer disappears and the combined flag clears, since the running
        // engine now matches the feed.
        compose.onNodeWithText("Update yt-dlp to 2099.01.01").assertDoesNotExist()
        assertEquals(false, stored(SettingsRepository.HAS_UPDATE_AVAILABLE_KEY))
        // Downloads run through the installed release.
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the internet capability before the download starts.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val model = DownloadViewModel()
        val info = runBlocking { model.readOne(TestMedia.url("clip.mp4")) }
        model.startBatch(context, listOf(DownloadPlan(info, info.autoPick(true, 0)!!, info.title, info.uploader)), DownloadOptions(), "")
        // Waits up to 60 s until the batch holds exactly one item in state DONE; singleOrNull
        // yields null while the list is empty or has more than one item, so the wait keeps going.
        runBlocking { withTimeout(60_000) { model.state.first { it.batch.singleOrNull()?.state == BatchState.DONE } } }
        TestMedia.runEnds(model)
    }

    @Test
    fun eachSettingAndChannelIsStored() {
        compose.onNodeWithText("More").performClick()
        click("Software update")
        // Maps each switch's title to the key it should write.
        val switches = mapOf(
            "Download updates automatically" to SettingsRepository.UPDATE_AUTO_DOWNLOAD_KEY,
            "Notify when an update is available" to SettingsRepository.UPDATE_NOTIFY_AVAILABLE_KEY,
            "Notify when an update is done" to SettingsRepository.UPDATE_NOTIFY_COMPLETE_KEY,
            "Notify when an update fails" to SettingsRepository.UPDATE_NOTIFY_FAILED_KEY,
            "Verify the update's signature" to SettingsRepository.UPDATE_VERIFY_SIGNATURE_KEY,
            "Update on Wi-Fi only" to SettingsRepository.UPDATE_WIFI_ONLY_KEY,
        )
        // Every switch is tapped exactly once.
        switches.keys.forEach(::click)
        click("Nightly")
        click("Beta")
        // A null means a switch's write has not landed yet, so this waits until all six keys and
        // the app channel are written.
        compose.waitUntil(5_000) { stored(SettingsRepository.HAZEL_CHANNEL_KEY) == "Beta" && switches.values.all { stored(it) != null } }
        // After one tap each, only "Update on Wi-Fi only" reads true; this holds only if it starts
        // off and the other five start on. The title is passed as the failure message.
        switches.forEach { (title, key) -> assertEquals(title, title == "Update on Wi-Fi only", stored(key)) }
        // "Nightly" went to the yt-dlp channel and "Beta" to the app channel, each kept under its
        // own key.
        assertEquals("Nightly", stored(SettingsRepository.YTDLP_CHANNEL_KEY))
    }

    @Test
    fun installAsksForThePermissionAndGoesOnOnReturn() {
        // The bytes served as the APK; the test only checks that the cached copy matches them
        // exactly.
        val apk = byteArrayOf(0x50, 0x4b, 3, 4, 1, 2, 3)
        release("2000.01.01", "1.1.0")
        feed.serve("hazel.apk", apk)
        val packages = shadowOf(context.packageManager)
        // Without the install permission, tapping Install must ask for it first instead of
        // installing.
        packages.setCanRequestPackageInstalls(false)
        openAndRefresh("An update is available")
        click("Install Hazel 1.1.0")
        compose.onNodeWithText("Permission required").assertExists()
        compose.onNodeWithText("Settings").performClick()
        val activity = shadowOf(compose.activity)
        val settings = activity.nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        // The settings intent targets this app's own package.
        assertEquals("package:" + context.packageName, settings.dataString)

        packages.setCanRequestPackageInstalls(true)
        // Moving the activity to CREATED and back to RESUMED stands for the user returning from
        // settings; the screen carries on with the install on resume.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The install intent comes after a download, so this polls until an activity is started.
        compose.waitUntil(20_000) { activity.peekNextStartedActivity() != null }
        val install = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over through the app's file provider under update/hazel.apk, the same
        // file read on the next line from the cache dir.
        assertEquals("content://${context.packageName}.fileprovider/update/hazel.apk", install.dataString)
        assertArrayEquals(apk, File(context.cacheDir, "update/hazel.apk").readBytes())
    }
}
