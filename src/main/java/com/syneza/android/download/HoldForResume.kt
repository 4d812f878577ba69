/*
 * Pauses one queued download by setting the paused flag on its queue entry, which is found by the
 * item's URL.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository
import com.syneza.android.data.QueuedDownload

internal class HoldForResume(
    private val app: HazelApp,
    private val item: QueuedDownload,
) {
    suspend operator fun invoke() {
        // Mark the queued item as paused.
        DownloadQueueRepository.setPaused(app, item.url, true)
    }
}
