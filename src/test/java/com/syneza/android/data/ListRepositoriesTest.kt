/*
 * Robolectric tests for the list stores kept in the preference DataStore: download history with
 * its saved file, failed downloads, search history and the persisted download queue. Each test
 * clears the store first. The tests check that records round-trip through the store, and that
 * removing them leaves the lists empty.
 */
package com.syneza.android.data

import android.net.Uri
import androidx.datastore.preferences.core.edit
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.MediaFormat
import com.syneza.android.download.MediaInfo
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListRepositoriesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val url = "https://example.com/v"

    @Before
    fun clearStore() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    @Test
    fun historyRecordsRemovesAndDeletesItsFile() = runBlocking {
        val file = File(context.filesDir, "clip.mp4").apply { writeText("x") }
        val entry = HistoryEntry(1, url, "Clip", "Me", null, 10, "clip.mp4", Uri.fromFile(file).toString(), "Movies/clip.mp4", true, 1, 2)
        DownloadHistoryRepository.record(context, entry)
        assertEquals(listOf(entry), DownloadHistoryRepository.getEntries(context).first())
        // fileExists sees the file. deleteFile removes it from disk and returns true, after which
        // fileExists is false, yet the entry stays listed until remove.
        assertTrue(DownloadHistoryRepository.fileExists(context, entry))
        assertTrue(DownloadHistoryRepository.deleteFile(context, entry))
        assertFalse(DownloadHistoryRepository.fileExists(context, entry))
        DownloadHistoryRepository.remove(context, 1)
        assertTrue(DownloadHistoryRepository.getEntries(context).first().isEmpty())
    }

    @Test
    fun failedAndSearchListsRecordAndRemove() = runBlocking {
        val failed = FailedDownload(url = url, title = "Clip", author = "", thumbnail = null, isVideo = true, errorLog = "boom")
        FailedDownloadRepository.record(context, failed)
        assertEquals(listOf(failed), FailedDownloadRepository.getEntries(context).first())
        // removeByUrl drops the entry recorded for that link.
        FailedDownloadRepository.removeByUrl(context, url)
        assertTrue(FailedDownloadRepository.getEntries(context).first().isEmpty())

        // Recording "a" a second time adds no second copy, and the list reads back as ["a", "b"].
        listOf("a", "b", "a").forEach { SearchHistoryRepository.record(context, it) }
        assertEquals(listOf("a", "b"), SearchHistoryRepository.getEntries(context).first())
        SearchHistoryRepository.remove(context, "a")
        assertEquals(listOf("b"), SearchHistoryRepository.getEntries(context).first())
    }

    @Test
    fun queuedPlanComesBackFromTheStoreWithItsMergeAudio() = runBlocking {
        // A video-only 1080p format and an audio-only m4a format with language "en". The last two
        // flags mark one as video and the other as audio.
        val video = MediaFormat("137", "137", "1080p", null, "mp4", null, 30, 0, 1080, 4000.0, 100, true, false)
        val audio = MediaFormat("140", "140", "m4a", "en", "m4a", null, null, 2, 0, 128.0, 10, false, true)
        val info = MediaInfo(url, "Clip", "Me", null, 10, listOf(video), listOf(audio))
        // Queued with an mkv container and a tree uri, so both must survive the store.
        val queued = DownloadPlan(info, video, "Clip", "Me", "en").toQueued(DownloadOptions(videoContainer = "mkv"), "content://tree")
        DownloadQueueRepository.add(context, listOf(queued))
        // setPaused changes only the paused flag, so the loaded item equals the original with
        // paused = true.
        DownloadQueueRepository.setPaused(context, url, true)
        val loaded = DownloadQueueRepository.load(context).single()
        assertEquals(queued.copy(paused = true), loaded)
        // toPlan rebuilds the plan, keeping the uploader "Me", and mergeAudioFor("en") finds
        // format 140 to merge with the video.
        val plan = loaded.toPlan()
        assertEquals(listOf("Me", "140"), listOf(plan.info.uploader, plan.info.mergeAudioFor(plan.audioLanguage)?.selector))
        DownloadQueueRepository.remove(context, url)
        // remove by url leaves the stored queue empty.
        assertTrue(DownloadQueueRepository.load(context).isEmpty())
    }
}
