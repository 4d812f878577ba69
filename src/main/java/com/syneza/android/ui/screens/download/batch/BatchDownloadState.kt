package com.syneza.android.ui.screens.download.batch

import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.syneza.android.R
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.MediaFormat
import com.syneza.android.download.MediaInfo

/** The picker or dialog open over the batch sheet; at most one at a time. */
enum class BatchSheet { NONE, TYPE, ITEM_TYPE, AUDIO_LANGUAGE, QUALITY, CONTAINER, SAVE_DIR, CHAPTERS, SUBTITLES, SPONSORBLOCK, FILENAME }

val batchSheetColor: Color
    @Composable get() = MaterialTheme.colorScheme.surfaceContainerLow

/** The label of a quality ceiling; 0 or less is no ceiling. */
@StringRes
fun qualityLabelFor(maxHeight: Int): Int = when (maxHeight) {
    360 -> R.string.batch_quality_360
    480 -> R.string.batch_quality_480
    720 -> R.string.batch_quality_720
    1080 -> R.string.batch_quality_1080
    1440 -> R.string.batch_quality_1440
    2160 -> R.string.batch_quality_2160
    else -> R.string.batch_quality_best
}

@Composable
fun rememberBatchDownloadState(results: List<MediaInfo>): BatchDownloadState =
    remember { BatchDownloadState() }.also { it.results = results }

/**
 * The batch's choices: video or audio for all, a quality ceiling, an audio language, and per item a
 * format (with its title, author and language) that replaces the automatic pick. While selecting,
 * the plans are those of the selected items.
 */
@Stable
class BatchDownloadState {
    private data class Choice(val format: MediaFormat, val title: String? = null, val author: String? = null, val language: String? = null)

    internal var results: List<MediaInfo> by mutableStateOf(emptyList())
    private val choices = mutableStateMapOf<String, Choice>()

    var videoTab by mutableStateOf(true)
        private set
    var maxHeight by mutableIntStateOf(0)
        private set
    var audioLanguage by mutableStateOf<String?>(null)
        private set
    var selectionMode by mutableStateOf(false)
        private set
    var selected by mutableStateOf(emptySet<String>())
        private set

    val audioLanguages: List<String> get() = results.flatMap { info -> info.audioFormats.mapNotNull { it.language } }.distinct()

    val plans: List<DownloadPlan>
        get() = results.filter { !selectionMode || it.url in selected }.mapNotNull { info ->
            val choice = choices[info.url]
            formatOf(info)?.let { DownloadPlan(info, it, choice?.title ?: info.title, choice?.author ?: info.uploader, languageOf(info)) }
        }

    val totalBytes: Long get() = plans.sumOf { it.format.fileSizeBytes }
    val allSizesKnown: Boolean get() = plans.all { it.format.fileSizeBytes > 0 }

    fun formatOf(info: MediaInfo): MediaFormat? = choices[info.url]?.format ?: info.autoPick(videoTab, maxHeight, audioLanguage)
    fun languageOf(info: MediaInfo): String? = choices[info.url]?.language ?: audioLanguage
    fun isVideo(info: MediaInfo): Boolean = formatOf(info)?.hasVideo ?: videoTab
    fun isAdjusted(info: MediaInfo): Boolean = info.url in choices

    /** Video or audio for every item; the items' own formats are dropped. */
    fun setDownloadType(isVideo: Boolean) {
        videoTab = isVideo
        choices.clear()
    }

    fun setQualityCeiling(height: Int) {
        maxHeight = height
    }

    fun applyAudioLanguage(language: String?) {
        audioLanguage = language
    }

    fun setFormat(info: MediaInfo, format: MediaFormat) {
        choices[info.url] = choices[info.url]?.copy(format = format) ?: Choice(format)
    }

    fun setChoice(info: MediaInfo, format: MediaFormat, title: String, author: String, language: String?) {
        choices[info.url] = Choice(format, title, author, language)
    }

    fun startSelection(info: MediaInfo? = null) {
        selectionMode = true
        selected = setOfNotNull(info?.url)
    }

    fun endSelection() {
        selectionMode = false
        selected = emptySet()
    }

    fun toggle(info: MediaInfo) {
        selected = if (info.url in selected) selected - info.url else selected + info.url
    }

    fun selectAll() {
        selected = results.map { it.url }.toSet()
    }

    fun invertSelection() {
        selected = results.map { it.url }.toSet() - selected
    }
}
