/*
 * Reloads a stored paused queue, clears its paused notification and stored state, refills the
 * empty in-memory queue, marks paused batch items queued, then restarts the queue.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository

/** Resume a paused queue that was persisted to storage. */
internal suspend fun DownloadViewModel.resumeDownload(app: HazelApp) {
    // A failed load is treated as nothing to resume.
    val pausedQueue = runCatching { DownloadQueueRepository.load(app) }.getOrDefault(emptyList())
    if (pausedQueue.isEmpty()) return

    DownloadNotificationHelper.cancelPaused(app)
    DownloadQueueRepository.clearPaused(app)

    synchronized(queue) {
        // The queue is only refilled when empty, so saved entries are never added on top of live
        // ones.
        if (queue.isEmpty()) {
            pausedQueue.forEach { queue.addLast(it.copy()) }
        }
    }
    _state.value = _state.value.copy(
        batch = _state.value.batch.map { item ->
            if (item.state == BatchState.PAUSED) item.copy(state = BatchState.QUEUED) else item
        }
    )
    runQueue(app, true)
}
