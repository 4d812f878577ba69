/*
 * Exercises the home screen's download flow through MainActivity. It covers searching and pasting
 * links, the format sheet and its options, the save location picker, search history and incognito,
 * cancelling and retrying, the already-downloaded prompt, and the first-start guide. It also
 * covers the batch sheet with selection, total sizes and per-item formats. TestMedia publishes the
 * media to a local server and the real downloader reads them, so some waits allow several minutes.
 * Each test starts with cleared preferences, the guide marked seen, an empty model state and a
 * Wi-Fi network with internet, and ends by waiting for running downloads to finish.
 */
package com.syneza.android.ui.screens.download

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.syneza.android.HazelApp
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadState
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.DownloadViewModelHolder
import com.syneza.android.download.MediaInfo
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HomeScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<HazelApp>()

    @Before
    fun setUp() = runBlocking<Unit> {
        app.dataStore.edit { it.clear() }
        // Marking the guide seen right after the clear keeps it from covering the home screen; the
        // guide test clears preferences again to undo this.
        SettingsRepository.setGuideSeen(app)
        // Replaces the held model's state with an empty DownloadState, so cards or batches from an
        // earlier test do not show.
        DownloadViewModelHolder.get()._state.value = DownloadState()
        // Gives the active network internet capability over Wi-Fi, so code that inspects the
        // active network's capabilities finds a connection.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A download still running would end after this test's app is gone. */
    @After
    fun downloadsEnd() = TestMedia.runEnds()

    /**
     * Polls for any node with exactly this text; the timeout is in seconds, 60 by default, and is
     * turned into milliseconds for waitUntil.
     */
    private fun shows(text: String, seconds: Long = 60) =
        compose.waitUntil(seconds * 1000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Only .mp4 names are published here, because smil publishes a .smil name's files itself. All
     * links go into the field as one space-separated line.
     */
    private fun search(vararg names: String) {
        compose.onNodeWithText("Search or paste links").performClick()
        names.filter { it.endsWith(".mp4") }.forEach { TestMedia.publish(it) }
        compose.onNode(hasSetTextAction()).performTextInput(names.joinToString(" ") { TestMedia.url(it) })
        compose.onNodeWithContentDescription("Search").performClick()
    }

    /** A link that yt-dlp reads as two formats with known sizes: 480p (351.6 KB, the default) and 240p (117.2 KB). */
    private fun smil(name: String): String {
        // The size attributes set the sizes shown: 360000 bytes / 1024 = 351.6 KB for 480p and
        // 120000 / 1024 = 117.2 KB for 240p.
        TestMedia.publish("$name.mp4")
        TestMedia.file("$name.smil").writeText(
            """<smil><head><meta name="title" content="$name"/></head><body><switch>
            <video src="$name.mp4" height="240" system-bitrate="300000" size="120000"/>
            <video src="clip.mp4" height="480" system-bitrate="900000" size="360000"/></switch></body></smil>""",
        )
        return "$name.smil"
    }

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("List options").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun typedOrPastedLinksShowTheirCards() {
        // An empty search is expected to open the Links page rather than read anything.
        search()
        compose.onNodeWithText("Links").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        search("a1.mp4", "a2.mp4")
        shows("a1")
        shows("a2")
        TestMedia.publish("a3.mp4")
        // Paste must take the link from the system clipboard, not from the text field.
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", TestMedia.url("a3.mp4")))
        compose.onNodeWithContentDescription("Paste").performClick()
        shows("a3")
    }

    @Test
    fun theFormatSheetDownloadsTheChosenFormatWithItsOptions() {
        search("f1.mp4")
        shows("f1")
        compose.onAllNodesWithText("f1").onFirst().performClick()
        compose.onNodeWithText("Audio").performClick()
        compose.onNodeWithText("File name").performClick()
        // The default template gets a -x suffix, so the title f1 with the audio extension m4a
        // gives f1-x.m4a, which is checked below.
        compose.onNode(hasSetTextAction() and hasText("%(title)s.%(ext)s")).performTextReplacement("%(title)s-x.%(ext)s")
        compose.onNodeWithText("Save").performClick()
        // The sheet downloads with the stored options: wait until the new name is stored.
        compose.waitUntil(5_000) { runBlocking { SettingsRepository.getDownloadOptions(app).first() }.filenameTemplate == "%(title)s-x.%(ext)s" }
        compose.onNodeWithText("Download").performClick()
        shows("Saved", 120)
        assertTrue(File(DownloadViewModel.defaultDownloadDir(app), "f1-x.m4a").isFile)
        // The card shows Saved a moment before the run ends and it leaves the progress row.
        downloadsEnd()
        compose.onNodeWithText("Copy to Downloads").assertExists()
    }

    @Test
    fun aPickedFolderIsKeptAndOpensAtItsTop() {
        search("o1.mp4")
        shows("o1")
        compose.onAllNodesWithText("o1").onFirst().performClick()
        compose.onNodeWithText("Save location").performClick()
        compose.onNodeWithText("Change").performClick()
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        // A tree Uri for the Movies folder on primary external storage; after the picker returns
        // it, the stored tree Uri must equal its string.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Movies")
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        compose.waitUntil(5_000) { runBlocking { SettingsRepository.getDownloadTreeUri(app).first() } == tree.toString() }
        compose.onNodeWithText("Save location").performClick()
        compose.onNodeWithText("Open folder").performClick()
        // Open folder must target the tree's root document, whose id primary:Movies is the same as
        // the tree's, so the folder opens at its top.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Movies"), activity.nextStartedActivity.data)
    }

    @Test
    fun searchHistoryRefetchesForgetsAndClearsAndIncognitoKeepsNone() {
        search("h1.mp4")
        shows("h1")
        // With the cards dropped, the next h1 card can only come from tapping its history entry,
        // which reads the link again.
        DownloadViewModelHolder.get().clearResults()
        compose.onNodeWithText("Search or paste links").performClick()
        compose.onNodeWithText(TestMedia.url("h1.mp4")).performClick()
        shows("h1")
        search("h2.mp4")
        shows("h2")
        compose.onNodeWithText("Search or paste links").performClick()
        // The first Forget belongs to the newest search, h2, whose link must then leave the list.
        compose.onAllNodesWithContentDescription("Forget").onFirst().performClick()
        compose.waitUntil { compose.onAllNodesWithText(TestMedia.url("h2.mp4")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText("Clear history").performClick()
        compose.onNodeWithText("Clear history").performClick()
        shows("No searches yet")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription("Incognito off").performClick()
        shows("Incognito is on")
        search("h3.mp4")
        shows("h3")
        // Searches made with incognito on add nothing, so history stays empty after the clear.
        assertEquals(emptyList<String>(), runBlocking { SearchHistoryRepository.getEntries(app).first() })
    }

    @Test
    fun retryOnACancelledCardOpensItsFormatSheet() {
        // A 5K speed limit keeps the download slow, so Cancel download is still showing when it is
        // clicked.
        runBlocking { app.dataStore.edit { it[SettingsRepository.SPEED_LIMIT_KEY] = "5K" } }
        search("r1.mp4")
        shows("Download")
        compose.onNodeWithText("Download").performClick()
        shows("Cancel download")
        compose.onNodeWithText("Cancel download").performClick()
        shows("Retry")
        compose.onNodeWithText("Retry").performClick()
        // Retry must bring back the format sheet's Download button within five seconds.
        shows("Download", 5)
    }

    @Test
    fun aDownloadedLinkAsksBeforeItIsReadAgain() {
        val file = File(app.filesDir, "d1.mp4").apply { writeText("media") }
        val url = TestMedia.url("d1.mp4")
        runBlocking {
            // Records the link as downloaded to a file that exists, so searching it brings the
            // prompt instead of a card.
            DownloadHistoryRepository.record(app, HistoryEntry(1, url, "d1", "", null, 2, file.name, Uri.fromFile(file).toString(), file.path, true, 5, 0))
        }
        search("d1.mp4")
        shows("Already downloaded")
        compose.onNodeWithText("Download again").performClick()
        shows("d1")
    }

    @Test
    fun theGuideShowsOnFirstStartOnly() {
        // Undoes the guide-seen mark from setUp, so this start counts as the first.
        runBlocking { app.dataStore.edit { it.clear() } }
        shows("Paste a link")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Pick a format").assertExists()
        compose.onNodeWithText("Skip").performClick()
        shows("Search or paste links")
        // After Skip, recreating the activity must land straight on the search field with no guide
        // steps.
        compose.activityRule.scenario.recreate()
        shows("Search or paste links")
        compose.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test
    fun severalLinksOpenTheBatchSheetAndDownloadAsAudioUnderACeiling() {
        // A card left from an earlier read stays out of the sheet.
        DownloadViewModelHolder.get()._state.value = DownloadState(results = listOf(MediaInfo(TestMedia.url("b0.mp4"), "b0", "", null, 0, emptyList(), emptyList())))
        search("b1.mp4", "b2.mp4", "b3.mp4")
        shows("3 links")
        compose.onNodeWithText("Video").performClick()
        compose.onNodeWithText("Audio").performClick()
        // Opens the quality choice and picks 720p as the ceiling for the batch.
        compose.onNodeWithText("HQ: BEST").performClick()
        compose.onNodeWithText("720p").performClick()
        compose.onNodeWithContentDescription("Download all").performClick()
        compose.waitUntil(240_000) { compose.onAllNodesWithText("Saved").fetchSemanticsNodes().size == 3 }
        // The last item shows Saved a moment before the run ends and its card leaves the progress row.
        downloadsEnd()
        // Only the last saved item's file can be copied.
        assertEquals(1, compose.onAllNodesWithText("Copy to Downloads").fetchSemanticsNodes().size)
        // The Audio choice makes each saved file an m4a named after its title.
        listOf("b1", "b2", "b3").forEach { assertTrue(File(DownloadViewModel.defaultDownloadDir(app), "$it.m4a").isFile) }
    }

    @Test
    fun theSelectionCountAndTotalSizeFollowSelectingAndRemoving() {
        search(smil("s1"), smil("s2"), smil("s3"))
        shows("3 links")
        // All three items default to 480p: 3 × 360000 = 1080000 bytes, about 1.03 MB, shown as 1.0
        // MB.
        shows("~ 1.0 MB")
        // The title appears more than once on screen, so onLast picks one node; the long press
        // starts selection with that item.
        compose.onAllNodesWithText("s1").onLast().performTouchInput { longClick() }
        shows("1 selected")
        shows("~ 351.6 KB")
        menu("Select all")
        shows("3 selected")
        // Inverting a selection of all three leaves none selected.
        menu("Invert selection")
        shows("0 selected")
        compose.onAllNodesWithText("s2").onLast().performClick()
        menu("Remove selected")
        shows("2 links")
        // Two items at 480p remain: 2 × 360000 / 1024 = 703.1 KB.
        shows("~ 703.1 KB")
        compose.onNodeWithText("s2").assertExists()
    }

    @Test
    fun anItemsOwnFormatChangesItsSizeAndItsPlan() {
        search(smil("p1"), smil("p2"))
        shows("2 links")
        compose.onAllNodesWithText("p1").onLast().performClick()
        // Choosing 240p for p1 alone must change its shown size to 117.2 KB and its download,
        // while p2 keeps the 480p default.
        compose.onNodeWithText("240p · MP4").performClick()
        compose.onNodeWithText("OK").performClick()
        shows("240p · 117.2 KB")
        compose.onNodeWithContentDescription("Download all").performClick()
        // Waits up to two minutes for both downloads to be recorded, then checks each item's
        // format label.
        val history = runBlocking { withTimeout(120_000) { DownloadHistoryRepository.getEntries(app).first { it.size == 2 } } }
        assertEquals(mapOf("p1" to "240p", "p2" to "480p"), history.associate { it.title to it.formatLabel })
    }
}
