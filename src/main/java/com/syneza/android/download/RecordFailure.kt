/*
 * Turns a failed plan and its exception into a FailedDownload entry in the repository's error
 * list, keeping the queued payload with it.
 */
package com.syneza.android.download

import android.content.Context

import com.syneza.android.data.FailedDownload
import com.syneza.android.data.FailedDownloadRepository

/** Persist a failed plan to the error list. */
internal suspend fun recordFailure(
    context: Context,
    plan: DownloadPlan,
    e: Exception,
    queuedPayload: String,
) {
    // Blank titles fall back to the plan's title, a blank author falls back to the uploader, and a
    // null message is stored as "Download failed".
    FailedDownloadRepository.record(
        context,
        FailedDownload(
            url = plan.info.url,
            title = plan.info.title.ifBlank { plan.title },
            author = plan.author.ifBlank { plan.info.uploader },
            thumbnail = plan.info.thumbnail,
            isVideo = plan.format.hasVideo,
            errorLog = e.message ?: "Download failed",
            queuedPayload = queuedPayload,
        ),
    )
}
