package com.syneza.android.util

/** What a saved media file says about itself; blank or zero where it says nothing. */
data class MediaFacts(
    val resolution: String = "",
    val mimeType: String = "",
    val bitrateKbps: Int = 0,
    val durationSeconds: Int = 0,
)
