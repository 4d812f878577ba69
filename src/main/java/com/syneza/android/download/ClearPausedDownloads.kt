/*
 * Clears the paused entries from the download queue by handing the app to DownloadQueueRepository.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository

private suspend fun clearPausedDownloads(app: HazelApp) {
    DownloadQueueRepository.clearPaused(app)
}
