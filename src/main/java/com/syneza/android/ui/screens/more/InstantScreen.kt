/*
 * Edits the stored defaults for instant downloads: output type, a height ceiling, an audio
 * language and a DownloadOptions bundle. Each value is collected from SettingsRepository and
 * written back in launched coroutines, so the page reflects a change only once the repository
 * emits it. At most one options dialog is open at a time, tracked by a saveable InstantDialog
 * value, while the language editor has its own flag and can show alongside one.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions
import com.syneza.android.ui.components.RadioRow
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.screens.download.ChaptersDialog
import com.syneza.android.ui.screens.download.FilenameTemplateDialog
import com.syneza.android.ui.screens.download.SponsorBlockDialog
import com.syneza.android.ui.screens.download.SubtitlesDialog
import com.syneza.android.ui.screens.download.TextInputDialog
import kotlinx.coroutines.launch

/** Height ceilings offered for instant downloads; 0 is no ceiling. */
private val instantHeights = listOf(0, 2160, 1440, 1080, 720, 480, 360)

/** Hazel Instant: what an instant download (no format sheet) takes: type, height ceiling, audio language and options. */
@Composable
internal fun InstantScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isVideo by SettingsRepository.getQuickIsVideo(context).collectAsState(true)
    // 0 is the initial ceiling, so the AUTO chip shows as selected until the stored value arrives.
    val maxHeight by SettingsRepository.getQuickMaxHeight(context).collectAsState(0)
    // A blank language shows the default-language text in the row below.
    val audioLanguage by SettingsRepository.getInstantAudioLanguage(context).collectAsState("")
    val options by SettingsRepository.getInstantOptions(context).collectAsState(DownloadOptions())
    // Saveable, so an open dialog is shown again after rotation.
    var dialog by rememberSaveable { mutableStateOf(InstantDialog.NONE) }
    var editLanguage by rememberSaveable { mutableStateOf(false) }
    // setOptions stores the whole DownloadOptions, so a change to one field must copy the rest
    // from the current options, as the filename case does.
    val setOptions: (DownloadOptions) -> Unit = { scope.launch { SettingsRepository.setInstantOptions(context, it) } }
    val close = { dialog = InstantDialog.NONE }
    SettingsPage(stringResource(R.string.more_hazel_instant), onBack, { BackIcon(stringResource(R.string.direct_share_back)) }) {
        SectionHeader(stringResource(R.string.direct_share_output_title))
        RadioRow(stringResource(R.string.direct_share_video), null, isVideo) { scope.launch { setQuickIsVideoTrue(context) } }
        RadioRow(stringResource(R.string.direct_share_audio_only), null, !isVideo) { scope.launch { setQuickIsVideoFalse(context) } }
        SectionHeader(stringResource(R.string.direct_share_quality_title))
        // The chips scroll sideways so every ceiling fits on narrow screens; a chip is selected
        // only if the stored height is one of the listed values, so a stored 900 selects none.
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each chip's label comes from its height: 1080 shows as "1080p" and 0 as "AUTO".
            instantHeights.forEach { height ->
                FilterChip(
                    selected = height == maxHeight,
                    onClick = { scope.launch { setQuickMaxHeight(context, height) } },
                    label = { Text(if (height == 0) "AUTO" else "${height}p") },
                )
            }
        }
        SettingRow(
            stringResource(R.string.direct_share_audio_language),
            audioLanguage.ifBlank { stringResource(R.string.direct_share_audio_language_default) },
            { editLanguage = true },
        )
        SectionHeader(stringResource(R.string.direct_share_extras_title))
        SettingRow(stringResource(R.string.direct_share_chapters), null, { dialog = InstantDialog.CHAPTERS })
        SettingRow(stringResource(R.string.direct_share_subtitles), null, { dialog = InstantDialog.SUBTITLES })
        // The summary appears only when SponsorBlock is off; when it is on, the row shows none.
        SettingRow(
            stringResource(R.string.direct_share_sponsorblock),
            if (options.sponsorBlock) null else stringResource(R.string.direct_share_sponsorblock_off),
            { dialog = InstantDialog.SPONSORBLOCK },
        )
        SettingRow(stringResource(R.string.direct_share_filename_template), options.filenameTemplate, { dialog = InstantDialog.FILENAME })
    }
    // Chapters and subtitles get setOptions directly with a separate close, so saving does not
    // close them, while SponsorBlock and filename save and then close.
    when (dialog) {
        InstantDialog.NONE -> {}
        // Chapters is the only dialog that also receives isVideo.
        InstantDialog.CHAPTERS -> ChaptersDialog(options, isVideo, setOptions, close)
        InstantDialog.SUBTITLES -> SubtitlesDialog(options, setOptions, close)
        InstantDialog.SPONSORBLOCK -> SponsorBlockDialog(options, { setOptions(it); close() }, close)
        InstantDialog.FILENAME -> FilenameTemplateDialog(options.filenameTemplate, { setOptions(options.copy(filenameTemplate = it)); close() }, close)
    }
    if (editLanguage) {
        TextInputDialog(
            stringResource(R.string.direct_share_audio_language),
            audioLanguage,
            stringResource(R.string.direct_share_audio_language_default),
            { editLanguage = false },
        ) {
            // The input is trimmed before saving, so whitespace-only input stores an empty string
            // and the row falls back to the default text; the editor closes at once, before the
            // write finishes.
            scope.launch { setInstantAudioLanguage(context, it.trim()) }
            editLanguage = false
        }
    }
}
