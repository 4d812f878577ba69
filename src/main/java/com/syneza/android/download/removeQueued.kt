package com.syneza.android.download

import android.content.Context
import com.syneza.android.data.DownloadQueueRepository

/** Remove entries from the pending queue by url. */
internal suspend fun removeQueued(context: Context, url: String) {
    // Only the url is passed; no other field picks which entries go.
    DownloadQueueRepository.remove(context, url)
}
