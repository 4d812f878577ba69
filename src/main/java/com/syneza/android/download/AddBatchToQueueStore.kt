/*
 * Appends a batch of queued downloads to the persisted download queue, using the application-wide
 * app instance.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository
import com.syneza.android.data.QueuedDownload

internal suspend fun addBatchToQueueStore(queued: List<QueuedDownload>) {
        DownloadQueueRepository.add(HazelApp.instance, queued)
}
