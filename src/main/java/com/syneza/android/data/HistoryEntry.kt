/*
 * A record of one completed download, with derived display values for its site and file container.
 */
package com.syneza.android.data

import java.net.URL

data class HistoryEntry(
    val id: Long,
    val url: String,
    val title: String,
    val author: String,
    val thumbnail: String?,
    val durationSeconds: Int,
    val fileName: String,
    val fileUri: String,
    // The file's actual path inside the chosen tree.
    val savedPath: String,
    val isVideo: Boolean,
    val sizeBytes: Long,
    val completedAt: Long,
    val formatLabel: String = "",
    val codec: String = "",
    val bitrateKbps: Double = 0.0,
    val embedded: String = "",
) {
    val site: String get() = runCatching { URL(url).host.removePrefix("www.") }.getOrElse { "" }
    /**
     * For "clip.mp4" this gives "MP4"; a name with no dot gives "".
     */
    val container: String get() = fileName.substringAfterLast('.', "").uppercase()
}
