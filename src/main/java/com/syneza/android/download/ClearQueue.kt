/*
 * Empties the download queue through DownloadQueueRepository, suspending until the call returns.
 */
package com.syneza.android.download

import android.content.Context
import com.syneza.android.data.DownloadQueueRepository

internal suspend fun clearQueue(context: Context) {
    DownloadQueueRepository.clear(context)
}
