package com.syneza.android.download

/** The options of a download that the sheets set and the settings keep. */
data class DownloadOptions(
    /** "" lets the engine choose. */
    val videoContainer: String = "",
    val audioContainer: String = "",
    val filenameTemplate: String = "%(title)s.%(ext)s",
    val embedThumbnail: Boolean = false,
    /** Chapters: marked inside the video file; or each chapter saved as its own file. */
    val embedChapters: Boolean = false,
    val splitChapters: Boolean = false,
    /** Subtitles: embedded in the file, saved beside it, with automatic captions too. */
    val embedSubtitles: Boolean = false,
    val saveSubtitles: Boolean = false,
    val autoSubtitles: Boolean = false,
    /** Comma-separated language codes, e.g. "en,de"; "" lets the engine choose. */
    val subtitleLanguages: String = "",
    /** Remove the sponsored segments that SponsorBlock lists. */
    val sponsorBlock: Boolean = false,
)
