/*
 * Holds one url so that invoking the object later drops that url's entry from the download queue,
 * using the app instance as the context.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.DownloadQueueRepository

internal class RemoveFromQueueStore(private val url: String) {
    /**
     * Drops the queue entry for this URL; nothing else changes.
     */
    suspend operator fun invoke() {
        val app = HazelApp.instance
        DownloadQueueRepository.remove(app, url)
    }
}
