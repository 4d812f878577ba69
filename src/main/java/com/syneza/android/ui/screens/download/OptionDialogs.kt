package com.syneza.android.ui.screens.download

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.syneza.android.R
import com.syneza.android.download.DownloadOptions
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow

/** Chapter choices; embedding in the file only applies to video. Stays open across changes. */
@Composable
internal fun ChaptersDialog(
    options: DownloadOptions,
    isVideo: Boolean,
    onOptionsChange: (DownloadOptions) -> Unit,
    onDismiss: () -> Unit,
) = EmbedChaptersDialog(onDismiss) {
    Column {
        if (isVideo) {
            SwitchRow(stringResource(R.string.options_chapters_in_videos), null, options.embedChapters) {
                onOptionsChange(options.copy(embedChapters = it))
            }
        }
        SwitchRow(stringResource(R.string.options_chapters_split), stringResource(R.string.options_chapters_split_body), options.splitChapters) {
            onOptionsChange(options.copy(splitChapters = it))
        }
    }
}

/** Subtitle choices and their languages (typed in a text dialog). Stays open across changes. */
@Composable
internal fun SubtitlesDialog(
    options: DownloadOptions,
    onOptionsChange: (DownloadOptions) -> Unit,
    onDismiss: () -> Unit,
) {
    var editLanguages by remember { mutableStateOf(false) }
    val hint = stringResource(R.string.options_subtitles_languages_hint)
    EmbedSubtitlesDialog(onDismiss) {
        Column {
            SwitchRow(stringResource(R.string.options_subtitles_embed), null, options.embedSubtitles) {
                onOptionsChange(options.copy(embedSubtitles = it))
            }
            SwitchRow(stringResource(R.string.options_subtitles_save), null, options.saveSubtitles) {
                onOptionsChange(options.copy(saveSubtitles = it))
            }
            SwitchRow(stringResource(R.string.options_subtitles_save_auto), null, options.autoSubtitles) {
                onOptionsChange(options.copy(autoSubtitles = it))
            }
            SettingRow(stringResource(R.string.options_subtitles_languages_label), options.subtitleLanguages.ifBlank { hint }, { editLanguages = true })
        }
    }
    if (editLanguages) {
        TextInputDialog(stringResource(R.string.options_subtitles_languages_title), options.subtitleLanguages, hint, { editLanguages = false }) {
            onOptionsChange(options.copy(subtitleLanguages = it.trim()))
            editLanguages = false
        }
    }
}

/** The file name template, typed in a text dialog. */
@Composable
internal fun FilenameTemplateDialog(
    currentTemplate: String,
    onTemplateChange: (String) -> Unit,
    onDismiss: () -> Unit,
) = TextInputDialog(
    stringResource(R.string.options_filename_title),
    currentTemplate,
    stringResource(R.string.options_filename_hint),
    onDismiss,
    onTemplateChange,
)
