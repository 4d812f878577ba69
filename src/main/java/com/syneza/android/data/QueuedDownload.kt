package com.syneza.android.data

import com.syneza.android.download.DownloadOptions

/** A download waiting in the queue: what [toPlan] needs to rebuild its plan, its options and folder. */
data class QueuedDownload(
    val url: String,
    val title: String,
    val author: String,
    val thumbnail: String?,
    val durationSeconds: Int,
    val formatId: String,
    val selector: String,
    val formatLabel: String,
    val ext: String,
    val hasVideo: Boolean,
    val hasAudio: Boolean,
    val isGeneric: Boolean,
    val fileSizeBytes: Long,
    val mergeAudioSelector: String?,
    val mergeAudioSizeBytes: Long,
    val treeUri: String,
    val requiresSignIn: Boolean,
    val audioLanguage: String?,
    val options: DownloadOptions,
    /** Set while the item waits to be resumed. */
    val paused: Boolean = false,
)
