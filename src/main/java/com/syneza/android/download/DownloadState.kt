package com.syneza.android.download

data class DownloadState(
    // Input phase
    val url: String = "",
    val isFetching: Boolean = false,
    val fetchProgress: String = "",
    val fetchCount: Int = 0,

    // Fetch results
    val results: List<MediaInfo> = emptyList(),
    val info: MediaInfo? = null,

    // Download progress
    val isDownloading: Boolean = false,
    val progress: Float = 0f,
    val totalBytes: Long = 0L,
    val status: String = "",
    val isProcessing: Boolean = false,

    // The media and format being chosen in the format sheet
    val activeMedia: MediaInfo? = null,
    val selectedFormat: MediaFormat? = null,

    // Completion
    val fileName: String = "",
    val savedPath: String = "",
    val error: String? = null,

    // Transfer queue
    val waitingForWifi: Boolean = false,
    val errorLog: String? = null,
    val isComplete: Boolean = false,

    // Per-item state when several results are downloaded together
    val batch: List<BatchItem> = emptyList(),

    // Where an instant save should go; "" when not chosen yet
    val instantSource: String = "",
    val savedAside: Boolean = false
) {
    /**
     * True only with two or more results, so an empty list or a single result both read as false.
     */
    val isMultiple: Boolean get() = results.size > 1

    /**
     * Items still pending or running count toward neither total, so batchDone plus batchFailed can
     * be less than batch.size.
     */
    val batchDone: Int get() = batch.count { it.state == BatchState.DONE }

    val batchFailed: Int get() = batch.count { it.state == BatchState.FAILED }
}

enum class BatchState { QUEUED, DOWNLOADING, PAUSED, DONE, FAILED }

/** One row of a batch: the item's link, its title, where it is, and why it failed. */
data class BatchItem(
    val url: String,
    val title: String,
    val state: BatchState,
    val error: String? = null,
)
