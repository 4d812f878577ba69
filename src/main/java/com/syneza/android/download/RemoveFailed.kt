package com.syneza.android.download

import android.content.Context

import com.syneza.android.data.FailedDownload
import com.syneza.android.data.FailedDownloadRepository

/** Drop a failed download from the persisted error list. */
internal suspend fun removeFailed(context: Context, failed: FailedDownload) {
    // Only removes the entry by id; no download starts here.
    FailedDownloadRepository.remove(context, failed.id)
}
