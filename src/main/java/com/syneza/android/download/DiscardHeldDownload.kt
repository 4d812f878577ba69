/*
 * Discards a held download by saving an empty list as the whole queue.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository

internal suspend fun discardHeldDownload(app: HazelApp) {
    DownloadQueueRepository.save(app, emptyList())
}
