/*
 * Models what a link offers. MediaInfo holds an item's details and its video and audio MediaFormat
 * lists, and picks formats for quick downloads and for audio merging. DownloadPlan bundles a
 * chosen format with the names it is saved under. Each format label falls back step by step, so a
 * format with unknown height, bitrate or size still shows something.
 */
package com.syneza.android.download

/** One downloadable format of a media item, as the engine lists it. */
data class MediaFormat(
    val formatId: String,
    /** What yt-dlp's `-f` gets for this format. */
    val selector: String,
    val label: String,
    val language: String? = null,
    val ext: String,
    val note: String?,
    val fps: Int?,
    val channels: Int,
    val height: Int,
    val bitrateKbps: Double,
    val fileSizeBytes: Long,
    val hasVideo: Boolean,
    val hasAudio: Boolean,
    /** A stand-in format (e.g. "best") for an item whose real formats are not read yet. */
    val isGeneric: Boolean = false,
    val vcodec: String? = null,
    val acodec: String? = null,
) {
    /** "1080p" for video, "128 kbps" for audio, else the label. */
    val shortLabel: String
        get() = when {
            // Height is used only for video whose height is known; a video format with height 0
            // falls through to label.
            hasVideo && height > 0 -> "${height}p"
            // The bitrate is truncated, e.g. 129.9 shows as 129 kbps.
            !hasVideo && bitrateKbps > 0 -> "${bitrateKbps.toInt()} kbps"
            else -> label
        }

    /** The codecs without their profile, e.g. "avc1 / mp4a"; empty when unknown. */
    val codecLabel: String
        get() = listOfNotNull(vcodec, acodec).filter { it.isNotBlank() && it != "none" }
            .joinToString(" / ") { it.substringBefore('.') }

    /** The file size, empty when unknown. */
    val sizeLabel: String get() = if (fileSizeBytes > 0) formatFileSize(fileSizeBytes) else ""
}

/** A media item read from a link: its details and the formats it offers. */
data class MediaInfo(
    val url: String,
    val title: String,
    val uploader: String,
    val thumbnail: String?,
    val durationSeconds: Int,
    val videoFormats: List<MediaFormat>,
    val audioFormats: List<MediaFormat>,
    val requiresSignIn: Boolean = false,
) {
    /** True once real formats are known, not only generic stand-ins. */
    val hasResolvedFormats: Boolean get() = (videoFormats + audioFormats).any { !it.isGeneric }

    /**
     * The format a quick download takes: the tallest video up to [maxHeight] (0 or less: no
     * limit), or the best audio, in [language] when it has one.
     */
    fun autoPick(isVideo: Boolean, maxHeight: Int, language: String? = null): MediaFormat? =
        if (isVideo) {
            // Keeps the formats within the height cap and takes the tallest, breaking ties by
            // bitrate; with 480, 720 and 1080 and maxHeight 720, 720 wins. If every format is
            // taller than the cap, the shortest is taken instead; an empty list gives null.
            videoFormats.filter { maxHeight <= 0 || it.height <= maxHeight }
                .maxWithOrNull(compareBy({ it.height }, { it.bitrateKbps })) ?: videoFormats.minByOrNull { it.height }
        } else {
            // Unlike mergeAudioFor, this pick may include formats that also carry video.
            bestAudio(audioFormats, language)
        }

    /** The audio track merged into a video that has none: the best audio-only one, in [language] when it has one. */
    fun mergeAudioFor(language: String?): MediaFormat? = bestAudio(audioFormats.filter { !it.hasVideo }, language)

    /**
     * Prefers formats whose language equals the one given, or else all of them, and then takes the
     * highest bitrate. A null language first matches formats that have no language. Empty input
     * gives null.
     */
    private fun bestAudio(formats: List<MediaFormat>, language: String?): MediaFormat? =
        (formats.filter { it.language == language }.ifEmpty { formats }).maxByOrNull { it.bitrateKbps }
}

/** What one download fetches: the item, its chosen format, and the names it is saved under. */
data class DownloadPlan(
    val info: MediaInfo,
    val format: MediaFormat,
    val title: String,
    val author: String,
    val audioLanguage: String? = null,
)
