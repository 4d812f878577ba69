/*
 * Exercises the History tab's lists through MainActivity, filling them with real downloads started
 * on the held model rather than through the screen. read fetches one served link and waits until
 * the model stops fetching. start plans each result with its automatic pick, and download combines
 * the two and waits until the history repository holds every entry. The tests cover sorting and
 * searching finished downloads, opening files and their properties, and removing and deleting
 * entries. They also cover the Failed and Downloading chips with retry, dismiss, cancel and
 * clearing.
 */
package com.syneza.android.ui.screens.history

import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.syneza.android.HazelApp
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.FailedDownloadRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.DownloadState
import com.syneza.android.download.DownloadViewModelHolder
import com.syneza.android.download.MediaInfo
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<HazelApp>()
    /**
     * One model is taken per test instance and shared by the helpers, which start work on it and
     * read its state flow.
     */
    private val model = DownloadViewModelHolder.get()

    @After
    fun runEnds() = TestMedia.runEnds()

    @Before
    fun setUp() = runBlocking<Unit> {
        app.dataStore.edit { it.clear() }
        // Resets the TestMedia file provider and reports a Wi-Fi network with internet, so code
        // that checks the active network finds a connection.
        TestMedia.resetFileProvider()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Maps each emitted state through pick, skips nulls and returns the first non-null value,
     * failing after 60 seconds.
     */
    private fun <T : Any> until(pick: (DownloadState) -> T?): T = runBlocking { withTimeout(60_000) { model.state.mapNotNull(pick).first() } }

    private fun read(name: String): MediaInfo {
        model.fetchAll(listOf(TestMedia.url(name)))
        val read = until { s -> s.takeIf { !it.isFetching } }
        // A failed read throws with the model's error, so a test stops at the read rather than at
        // a later missing card.
        return read.results.firstOrNull { it.url == TestMedia.url(name) } ?: error("$name not read: ${read.error}")
    }

    private fun start(infos: List<MediaInfo>) =
        model.startBatch(app, infos.map { DownloadPlan(it, it.autoPick(true, 0)!!, it.title, it.uploader) }, DownloadOptions(), "")

    /** Downloads the served files one after another; their history entries, newest first. */
    private fun download(vararg names: String): List<HistoryEntry> {
        start(names.map { read(it) })
        // History entries are awaited by count, so callers get all of them at once, newest first.
        return runBlocking { withTimeout(60_000) { DownloadHistoryRepository.getEntries(app).first { it.size == names.size } } }
    }

    private fun openTab(chip: String? = null) {
        // Matching selectable as well as the text picks the History tab itself and not other
        // History text.
        compose.onNode(hasText("History") and isSelectable()).performClick()
        chip?.let { compose.onNodeWithText(it).performClick() }
    }

    private fun waitFor(text: String) = compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitGone(text: String) = compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Rows are compared by the top of their bounds in the root; a smaller value sits higher.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun clipboard() = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsFinishedDownloadsSearchesAndSorts() {
        download("clip.mp4", "clip2.mp4")
        openTab()
        waitFor("clip")
        // The list is newest first, so clip2, which finished second, sits above clip until Sort
        // flips the order.
        assertTrue(top("clip2") < top("clip"))
        compose.onNodeWithContentDescription("Sort").performClick()
        assertTrue(top("clip") < top("clip2"))
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("clip2")
        waitGone("clip")
        // Two nodes read clip2: the typed query in the search field and the matching row.
        assertEquals(2, compose.onAllNodesWithText("clip2").fetchSemanticsNodes().size)
    }

    @Test
    fun opensAnEntryAndSaysWhenItsFileIsGone() {
        val entry = download("clip.mp4").single()
        openTab()
        waitFor("clip")
        compose.onNodeWithText("clip").performClick()
        var opened: Intent? = null
        // Polls for the started activity and keeps it, since the file may open only after the
        // click returns.
        compose.waitUntil(10_000) { shadowOf(compose.activity).nextStartedActivity?.also { opened = it } != null }
        val intent = opened!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.syneza.android.fileprovider", intent.data!!.authority)
        assertEquals("video/*", intent.type)

        // Deleting the file behind the entry makes the next open report it as gone.
        File(Uri.parse(entry.fileUri).path!!).delete()
        compose.onNodeWithText("clip").performClick()
        waitFor("Deleted")
        assertEquals("This file no longer exists", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun propertiesShowTheEntryAndTheProbedFileAndCopyTheLink() {
        val entry = download("clip.mp4").single()
        // Robolectric's MediaMetadataRetriever decodes no file: it answers what is registered for a
        // data source. Registered here are the clip's own facts (TestMedia makes it 320x240, mp4), so
        // this checks that the sheet asks the platform about the entry's file and shows its answers.
        val source = DataSource.toDataSource(app, Uri.parse(entry.fileUri))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
        openTab()
        waitFor("clip")
        compose.onNodeWithContentDescription("Options").performClick()
        compose.onNodeWithText("Properties").performClick()
        waitFor("320x240")
        compose.onNodeWithText("video/mp4").assertExists()
        compose.onNodeWithText("clip.mp4").assertExists()
        compose.onNodeWithText("On device").assertExists()
        compose.onNodeWithText(entry.url).performScrollTo().performClick()
        assertEquals(entry.url, clipboard())
        waitFor("Link copied and opened")
    }

    @Test
    fun removesAnEntryDeletesAFileAndClearsAfterConfirming() {
        // Because the list is newest first, last() is the oldest entry, clip; its file is kept for
        // the delete check.
        val file = File(Uri.parse(download("clip.mp4", "clip2.mp4").last().fileUri).path!!)
        openTab()
        waitFor("clip2")
        // Options at index 0 belongs to the top row, clip2, which is only removed from history.
        compose.onAllNodesWithContentDescription("Options")[0].performClick()
        compose.onNodeWithText("Remove from history").performClick()
        waitGone("clip2")

        compose.onNodeWithContentDescription("Options").performClick()
        compose.onNodeWithText("Delete file").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitFor("Deleted")
        assertFalse(file.exists())

        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Clear history").performClick()
        compose.onNodeWithText("Clear").performClick()
        waitFor("No downloads yet")
    }

    @Test
    fun failedListShowsAndCopiesTheLogRetriesDismissesAndClears() {
        val clip = read("clip.mp4")
        // Copies of the read clip point at links that were never published, so each download
        // fails, and the log is expected to mention 404.
        start(listOf("failed-a", "failed-b", "failed-c").map { clip.copy(url = TestMedia.url("$it.mp4"), title = it) })
        runBlocking { withTimeout(60_000) { FailedDownloadRepository.getEntries(app).first { it.size == 3 } } }
        openTab("Failed")
        waitFor("failed-c")
        compose.onAllNodesWithText("Error log")[0].performClick()
        compose.onNodeWithText("Copy log").performClick()
        assertTrue(clipboard().contains("404"))

        // Publishing failed-c's file before Retry lets the retried download succeed and move into
        // history.
        TestMedia.publish("failed-c.mp4")
        compose.onAllNodesWithText("Retry")[0].performClick()
        runBlocking { withTimeout(60_000) { DownloadHistoryRepository.getEntries(app).first { it.any { e -> e.title == "failed-c" } } } }
        waitGone("failed-c")

        // After failed-c leaves, the first Dismiss belongs to failed-b, the newest failure left.
        compose.onAllNodesWithText("Dismiss")[0].performClick()
        waitGone("failed-b")
        compose.onNodeWithText("Clear all").performClick()
        waitFor("No failed downloads")
    }

    @Test
    fun downloadingListShowsTheQueueCancelsAndClears() {
        // A 20K speed limit keeps long.mp4 running, so clip3 waits in the queue where it can be
        // cancelled.
        runBlocking { app.dataStore.edit { it[SettingsRepository.SPEED_LIMIT_KEY] = "20K" } }
        start(listOf(read("long.mp4"), read("clip3.mp4")))
        openTab("Downloading")
        waitFor("clip3")
        // Cancel at index 1 is the queued clip3, so long keeps running.
        compose.onAllNodesWithContentDescription("Cancel")[1].performClick()
        compose.onNodeWithText("Cancel download").performClick()
        waitGone("clip3")
        compose.onNodeWithText("long").assertExists()

        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Clear queue").performClick()
        compose.onNodeWithText("Clear").performClick()
        waitFor("Nothing is downloading")
        // The running item stops too and leaves no file.
        TestMedia.runEnds()
        assertTrue(runBlocking { DownloadHistoryRepository.getEntries(app).first() }.isEmpty())
        // Nothing may be left in the model's download directory.
        assertEquals(emptyList<File>(), model.downloadDir.listFiles().orEmpty().toList())
    }
}
