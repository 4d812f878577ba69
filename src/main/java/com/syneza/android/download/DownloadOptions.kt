package com.syneza.android.download

/** The options of a download that the sheets set and the settings keep. */
data class DownloadOptions(
    /** "" lets the engine choose. */
    val videoContainer: String = "",
    val audioContainer: String = "",
    val filenameTemplate: String = "%(title)s.%(ext)s",
    val embedThumbnail: Boolean = false,
)
