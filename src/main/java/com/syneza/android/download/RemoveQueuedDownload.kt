/*
 * Removes the queued download for url by delegating to DownloadQueueRepository.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository

private suspend fun removeQueuedDownload(app: HazelApp, url: String) {
    DownloadQueueRepository.remove(app, url)
}
