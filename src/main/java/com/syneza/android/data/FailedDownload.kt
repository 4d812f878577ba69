package com.syneza.android.data

/**
 * A download that errored out, together with its error log.
 */
data class FailedDownload(
    val id: Long = System.currentTimeMillis(),
    val url: String,
    val title: String,
    val author: String,
    val thumbnail: String?,
    val isVideo: Boolean,
    val errorLog: String,
    val failedAt: Long = System.currentTimeMillis(),
    // A stashed QueuedDownload payload, if any.
    val queuedPayload: String? = null,
)
