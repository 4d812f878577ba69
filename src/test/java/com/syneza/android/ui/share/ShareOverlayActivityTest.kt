/*
 * Launches ShareOverlayActivity with ACTION_SEND text intents, as a share from another app would,
 * and checks where the shared link ends up. The empty compose rule starts no activity itself;
 * ActivityScenario launches it and the rule finds its UI. Before each test the datastore is
 * cleared and the active network is given internet access over Wi-Fi. Each download test publishes
 * a media file through TestMedia, shares text holding its URL, then polls the download history
 * until the entry appears.
 */
package com.syneza.android.ui.share

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syneza.android.HazelApp
import com.syneza.android.TestMedia
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ShareOverlayActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<HazelApp>()

    @After
    fun runEnds() = TestMedia.runEnds()

    @Before
    fun setUp() = runBlocking<Unit> {
        app.dataStore.edit { it.clear() }
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Wi-Fi transport too, so a Wi-Fi-only rule, if set, is met.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Returns the scenario; use closes it when each test's block ends.
     */
    private fun share(text: String) = ActivityScenario.launch<ShareOverlayActivity>(
        Intent(app, ShareOverlayActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text),
    )

    /** The history entry of [url] once it is downloaded; its file is in the app's folder. */
    private fun downloaded(url: String): HistoryEntry {
        // Each poll reloads the history and keeps the entry for this URL; the wait ends once it
        // exists, up to 60 s.
        var entry: HistoryEntry? = null
        compose.waitUntil(60_000) {
            entry = runBlocking { DownloadHistoryRepository.getEntries(app).first() }.firstOrNull { it.url == url }
            entry != null
        }
        // The entry alone is not enough: its file in the default download folder must exist and be
        // non-empty.
        assertTrue(File(DownloadViewModel.defaultDownloadDir(app), entry!!.fileName).length() > 0)
        return entry!!
    }

    @Test
    fun aSharedLinkDownloadsAsAudioAndGoesIntoBothHistories() {
        TestMedia.publish("shared.mp4")
        val url = TestMedia.url("shared.mp4")
        // The URL sits inside other words, so the overlay must pick it out of the shared text.
        share("Look at this: $url (sent from an app)").use {
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Audio only").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Audio only").performScrollTo().performClick()
            compose.onNodeWithText("Save").performScrollTo().performClick()
            assertFalse(downloaded(url).isVideo)
            // The shared URL must also land in the search history.
            assertTrue(url in runBlocking { SearchHistoryRepository.getEntries(app).first() })
        }
    }

    @Test
    fun anInstantDownloadTakesTheInstantSettings() {
        // Turning off video for instant downloads before sharing means "Download now" must save
        // audio.
        runBlocking { SettingsRepository.setQuickIsVideo(app, false) }
        TestMedia.publish("instant.mp4")
        val url = TestMedia.url("instant.mp4")
        share("Watch $url now").use {
            compose.onNodeWithText("Download now").performClick()
            assertFalse(downloaded(url).isVideo)
        }
    }

    @Test
    fun textWithoutALinkSaysSo() {
        share("nothing to download here").use {
            // Text with no link shows this message.
            compose.onNodeWithText("This doesn't hold a valid link").assertExists()
        }
    }
}
