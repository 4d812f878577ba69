/*
 * End-to-end Robolectric tests of DownloadViewModel against TestMedia's local server. They cover
 * reading links, saving to the app folder or a picked tree, history and incognito, batch order,
 * pause, resume and cancel, Wi-Fi-only holding, failure and retry, and instant downloads. Each
 * test clears the DataStore and reports Wi-Fi before it starts. It then drives the model through
 * fetchAll or startBatch and blocks on its state flow through until. After each test, runEnds
 * waits for the download run to finish so none outlives the test's app.
 */
package com.syneza.android.download

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.syneza.android.HazelApp
import com.syneza.android.TestMedia
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.DownloadQueueRepository
import com.syneza.android.data.FailedDownloadRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DownloadViewModelTest {

    private val app = ApplicationProvider.getApplicationContext<HazelApp>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own model.
     */
    private val model = DownloadViewModel()

    /**
     * Waits for any run to end before Robolectric tears the app down.
     */
    @After
    fun runEnds() = TestMedia.runEnds(model)

    @Before
    fun setUp() = runBlocking<Unit> {
        // Clears settings from earlier tests, such as incognito, speed limit or Wi-Fi only.
        app.dataStore.edit { it.clear() }
        network(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Makes the active network report internet plus the given transport, so a test can switch
     * between Wi-Fi and cellular.
     */
    private fun network(transport: Int) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Blocks until a state passes check. After seconds (60 by default), the timeout fails the
     * test.
     */
    private fun until(seconds: Long = 60, check: (DownloadState) -> Boolean) = runBlocking {
        withTimeout(seconds * 1000) { model.state.first(check) }
    }

    /**
     * Fetches the named TestMedia links, waits until fetching stops with at least as many results
     * as names or with an error, and returns the results.
     */
    private fun read(vararg names: String): List<MediaInfo> {
        model.fetchAll(names.map { TestMedia.url(it) })
        return until { !it.isFetching && (it.results.size >= names.size || it.error != null) }.results
    }

    /**
     * autoPick must find a format for the video or audio choice, or !! fails the test.
     */
    private fun plan(info: MediaInfo, video: Boolean = true) =
        DownloadPlan(info, info.autoPick(video, 0)!!, info.title, info.uploader)

    /**
     * Where downloads land when no tree is chosen.
     */
    private fun saved(name: String) = File(DownloadViewModel.defaultDownloadDir(app), name)

    private fun history() = runBlocking { DownloadHistoryRepository.getEntries(app).first() }

    @Test
    fun readsOneOrSeveralLinksAndReportsAnUnreadableOne() {
        // Titles come from the served file names.
        assertEquals(listOf("clip"), read("clip.mp4").map { it.title })
        // Results keep the earlier clip, so reading two more links gives three titles. A set is
        // compared because their order is not fixed.
        assertEquals(setOf("clip", "clip2", "clip3"), read("clip2.mp4", "clip3.mp4").map { it.title }.toSet())
        model.fetchAll(listOf(TestMedia.url("missing.mp4")))
        // The server's 404 for the missing file shows up in the error text.
        assertTrue(until { !it.isFetching && it.error != null }.error!!.contains("404"))
        // A blank link starts no fetch, so the state is checked at once without waiting.
        model.fetchAll(listOf("   "))
        assertFalse(model.state.value.isFetching)
    }

    @Test
    fun downloadsOneItemIntoTheFolderAndHistoryUnlessIncognito() {
        val info = read("clip.mp4").single()
        // An empty tree string saves into the app's download folder.
        model.startBatch(app, listOf(plan(info)), DownloadOptions(), "")
        until { it.batch.single().state == BatchState.DONE }
        assertTrue(saved("clip.mp4").length() > 0)
        assertEquals("clip.mp4", history().single().fileName)
        // The run posted at least one notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
        // A new read's card is not downloaded yet.
        read("clip2.mp4")
        // Reading a new link leaves the model not complete.
        assertFalse(model.state.value.isComplete)

        // Incognito is set through its key. The next audio download to mp3 is saved but adds no
        // history, so history still has one entry.
        runBlocking { app.dataStore.edit { it[SettingsRepository.INCOGNITO_KEY] = true } }
        model.startBatch(app, listOf(plan(info, video = false)), DownloadOptions(audioContainer = "mp3"), "")
        until { it.batch.single().state == BatchState.DONE }
        assertTrue(saved("clip.mp3").length() > 0)
        assertEquals(1, history().size)
    }

    @Test
    fun aReadLinkDownloadsFromItsStoredInfoJson() {
        // A fresh name makes this path's request count start at zero.
        TestMedia.publish("once.mp4")
        model.startBatch(app, listOf(plan(read("once.mp4").single())), DownloadOptions(), "")
        until { it.batch.single().state == BatchState.DONE }
        // One read of the link, then one of its media: yt-dlp did not read the link again.
        assertEquals(2, TestMedia.requests["/once.mp4"])
        // The media was saved under the published name.
        assertTrue(saved("once.mp4").isFile)
    }

    @Test
    fun savesIntoTheChosenFolderTree() {
        // Registers TreeProvider under "hazel.test.tree" with document permissions, so
        // MediaStoreHelper's DocumentsContract calls reach it.
        val info = android.content.pm.ProviderInfo().apply {
            authority = "hazel.test.tree"; exported = true; grantUriPermissions = true
            readPermission = android.Manifest.permission.MANAGE_DOCUMENTS; writePermission = readPermission
        }
        val tree = org.robolectric.Robolectric.buildContentProvider(TreeProvider::class.java).create(info).get()
        // The tree's root document is "Music", so saveToTree creates "Music/clip2.mp4" under the
        // provider's root.
        val treeUri = android.provider.DocumentsContract.buildTreeDocumentUri("hazel.test.tree", "Music")
        model.startBatch(app, listOf(plan(read("clip2.mp4").first { it.title == "clip2" })), DownloadOptions(), treeUri.toString())
        until { it.batch.single().state == BatchState.DONE }
        assertTrue(File(tree.root, "Music/clip2.mp4").length() > 0)
        // The saved path is describeTree's label "Music" plus the file name.
        assertEquals("Music/clip2.mp4", history().single().savedPath)
    }

    @Test
    fun runsABatchOneItemAtATime() = runBlocking {
        val results = read("clip.mp4", "clip2.mp4", "clip3.mp4")
        val seen = mutableListOf<List<BatchState>>()
        // Records every state's batch states on an IO coroutine. synchronized guards the list,
        // which is filled from another thread.
        val watcher = launch(Dispatchers.IO) { model.state.collect { s -> synchronized(seen) { seen.add(s.batch.map { it.state }) } } }
        model.startBatch(app, results.map { plan(it) }, DownloadOptions(), "")
        until { s -> s.batch.size == 3 && s.batch.all { it.state == BatchState.DONE } }
        watcher.cancelAndJoin()
        // No state ever shows more than one item downloading.
        assertTrue(seen.all { states -> states.count { it == BatchState.DOWNLOADING } <= 1 })
        // Some state shows the first item done while the last is still queued, so items run in
        // order.
        assertTrue(seen.any { it.firstOrNull() == BatchState.DONE && it.last() == BatchState.QUEUED })
        // Every item reached the history.
        assertEquals(3, history().size)
    }

    @Test
    fun pausesResumesAndCancels() {
        // A 20K speed limit slows long.mp4 enough for the pause to catch it mid-download.
        runBlocking { app.dataStore.edit { it[SettingsRepository.SPEED_LIMIT_KEY] = "20K" } }
        val info = read("long.mp4").single()
        val url = info.url
        model.startBatch(app, listOf(plan(info)), DownloadOptions(), "")
        // Waits for progress so the pause lands on a running download.
        until { it.progress > 0f }
        model.pauseDownload()
        until { it.batch.single().state == BatchState.PAUSED }
        // The paused flag is also written to the stored queue.
        assertTrue(runBlocking { DownloadQueueRepository.load(app) }.single().paused)
        model.resumeDownload()
        until { it.batch.single().state == BatchState.DOWNLOADING }
        model.cancelItem(url)
        // A cancelled item ends FAILED with the error "Cancelled".
        assertEquals("Cancelled", until { it.batch.single().state == BatchState.FAILED }.batch.single().error)

        model.startBatch(app, listOf(plan(info), plan(read("clip.mp4").first { it.title == "clip" })), DownloadOptions(), "")
        until { it.isDownloading && it.batch.any { b -> b.state == BatchState.DOWNLOADING } }
        // cancelAllDownloads fails every item and empties the stored queue.
        model.cancelAllDownloads()
        until { s -> !s.isDownloading && s.batch.all { it.state == BatchState.FAILED } }
        assertTrue(runBlocking { DownloadQueueRepository.load(app) }.isEmpty())
    }

    @Test
    fun wifiOnlyHoldsTheQueueOffWifiUntilWifiIsBack() {
        val info = read("clip.mp4").single()
        runBlocking { app.dataStore.edit { it[SettingsRepository.WIFI_ONLY_KEY] = true } }
        // Switches the active network to cellular so Wi-Fi only holds the batch.
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        model.startBatch(app, listOf(plan(info)), DownloadOptions(), "")
        until { it.waitingForWifi }
        // The held item is kept in the stored queue but not downloaded.
        assertEquals(listOf(info.url), runBlocking { DownloadQueueRepository.load(app) }.map { it.url })
        assertFalse(saved("clip.mp4").exists())
        // Wi-Fi is back: the held queue runs.
        network(NetworkCapabilities.TRANSPORT_WIFI)
        // Idling the main looper runs pending main-thread work before the wait below.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(until { it.batch.single().state == BatchState.DONE }.waitingForWifi)
        assertTrue(saved("clip.mp4").exists())
    }

    @Test
    fun aFailedDownloadIsListedWithItsLogAndRetried() {
        // Reuses clip's info but points its url at late.mp4, which is not served yet, so the
        // download gets a 404.
        val info = read("clip.mp4").single().let { it.copy(url = TestMedia.url("late.mp4"), title = "late") }
        model.startBatch(app, listOf(plan(info)), DownloadOptions(), "")
        until { it.batch.single().state == BatchState.FAILED }
        // The failed entry is written asynchronously, so the test waits up to 10 s for it to
        // appear.
        val failed = runBlocking { withTimeout(10_000) { FailedDownloadRepository.getEntries(app).first { it.isNotEmpty() } } }.single()
        assertTrue(failed.errorLog.contains("404"))
        TestMedia.publish("late.mp4")
        // The retry runs after publishing. Success also removes the failed entry.
        model.retryFailed(failed)
        until { it.batch.single().state == BatchState.DONE }
        assertTrue(saved("late.mp4").exists())
        assertTrue(runBlocking { FailedDownloadRepository.getEntries(app).first() }.isEmpty())
    }

    @Test
    fun instantDownloadTakesTheQuickSettings() {
        // The quick setting chooses audio for instant downloads.
        runBlocking { SettingsRepository.setQuickIsVideo(app, false) }
        model.startDirect(app, TestMedia.url("clip3.mp4"), "Test")
        until { s -> s.batch.singleOrNull()?.state == BatchState.DONE }
        val entry = history().single()
        assertFalse(entry.isVideo)
        // An audio download is not saved as .mp4.
        assertFalse(entry.fileName.endsWith(".mp4"))
    }
}

/** A folder tree the user picked: documents are files under one temporary folder. */
class TreeProvider : android.provider.DocumentsProvider() {
    /**
     * Each provider gets a new temporary folder, and document ids are paths relative to it.
     */
    val root: File = java.nio.file.Files.createTempDirectory("tree").toFile()
    override fun onCreate() = true
    /**
     * The id is the parent id plus the name, as "Music" + "clip2.mp4" gives "Music/clip2.mp4". The
     * file is created there, with its folders made first.
     */
    override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String =
        "$parentDocumentId/$displayName".also { File(root, it).apply { parentFile!!.mkdirs() }.createNewFile() }
    /**
     * A document is a child when its id starts with the parent's id and a slash.
     */
    override fun isChildDocument(parentDocumentId: String, documentId: String) = documentId.startsWith("$parentDocumentId/")
    /**
     * Opens the file under root in the mode given as a string, such as "w" or "r".
     */
    override fun openDocument(documentId: String, mode: String, signal: android.os.CancellationSignal?) =
        android.os.ParcelFileDescriptor.open(File(root, documentId), android.os.ParcelFileDescriptor.parseMode(mode))
    /**
     * These queries return empty cursors with one column each.
     */
    override fun queryRoots(projection: Array<out String>?) = android.database.MatrixCursor(arrayOf("root_id"))
    override fun queryDocument(documentId: String, projection: Array<out String>?) = android.database.MatrixCursor(arrayOf("document_id"))
    override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?) =
        android.database.MatrixCursor(arrayOf("document_id"))
}
