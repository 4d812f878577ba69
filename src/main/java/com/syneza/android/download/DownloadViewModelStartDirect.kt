package com.syneza.android.download

import android.content.Context
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Downloads [link] straight away with the instant-download settings. The format comes from the
 * quick defaults, never from a quality picker. Links that arrive while a run is going are queued
 * and handled one after another by that run.
 */
internal fun DownloadViewModel.startDirect(app: Context, link: String, source: String) {
    // The link is queued before the running check, so a run already in progress picks it up from
    // the queue.
    synchronized(directQueue) { directQueue.addLast(DownloadViewModel.DirectShare(url = link, source = source)) }
    // Only one run drains the queue at a time; later calls only enqueue.
    if (directRunning) return
    directRunning = true
    scope.launch {
        // In incognito mode the link is not recorded in search history.
        if (!SettingsRepository.getIncognito(app).first()) {
            SearchHistoryRepository.record(app, link)
        }
        downloadDirectQueue(app)
    }
}

/** Downloads queued links one at a time until the queue is empty. */
private suspend fun DownloadViewModel.downloadDirectQueue(app: Context) {
    while (true) {
        // Taken under the same lock as addLast in startDirect.
        val share = synchronized(directQueue) { directQueue.removeFirstOrNull() }
        // An empty queue ends the run.
        if (share == null) break
        val link = share.url
        _state.value = _state.value.copy(instantSource = share.source.ifBlank { "the link" })
        val info = runCatching { readOne(link) }.fold({ it }, {
            /* treat a crash like an unreachable link; a cancel stops the run */
            if (it is kotlinx.coroutines.CancellationException) throw it
            null
        })
        // A failed link is reported and skipped; the run goes on with the next queued link.
        if (info == null) {
            _state.value = _state.value.copy(instantSource = "")
            DownloadNotificationHelper.showError(app, "Could not read this link")
            DownloadService.stop(app)
            continue
        }
        val isVideo = SettingsRepository.getQuickIsVideo(app).first()
        val maxHeight = SettingsRepository.getQuickMaxHeight(app).first()
        // A blank setting means no language preference and is passed on as null.
        val preferredLang = SettingsRepository.getInstantAudioLanguage(app).first().takeIf { it.isNotBlank() }
        val format = info.autoPick(isVideo, maxHeight, preferredLang)
        if (format == null) {
            _state.value = _state.value.copy(instantSource = "")
            DownloadNotificationHelper.showError(app, "Nothing to download from this link")
            DownloadService.stop(app)
            continue
        }
        // The new result goes first; an older entry for the same media is dropped.
        _state.value = _state.value.copy(
            url = link,
            results = listOf(info) + _state.value.results.filter { it.url != info.url },
            info = info,
            selectedFormat = null,
            activeMedia = null,
            instantSource = "",
        )
        markAutoOpened(info.url)

        startBatch(
            app,
            listOf(DownloadPlan(info, format, info.title, info.uploader, preferredLang)),
            SettingsRepository.getInstantOptions(app).first(),
            SettingsRepository.getDownloadTreeUri(app).first(),
        )
    }
    // Clearing the flag lets the next startDirect launch a new run.
    _state.value = _state.value.copy(instantSource = "")
    directRunning = false
}
