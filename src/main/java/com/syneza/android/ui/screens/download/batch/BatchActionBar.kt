package com.syneza.android.ui.screens.download.batch

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.download.DownloadOptions
import com.syneza.android.ui.components.RadioRow

/** The batch's shared choices, one chip each: type, quality, folder, container and the options. */
@Composable
fun BatchActionBar(
    isVideo: Boolean,
    qualityLabel: String,
    containerLabel: String,
    options: DownloadOptions,
    onTypeClick: () -> Unit,
    onQualityClick: () -> Unit,
    onSaveDirClick: () -> Unit,
    onContainerClick: () -> Unit,
    onEmbedThumbnailClick: () -> Unit,
    onChaptersClick: () -> Unit,
    onSubtitlesClick: () -> Unit,
    onSponsorBlockClick: () -> Unit,
    onFilenameClick: () -> Unit,
    hasAudioTracks: Boolean,
    audioLanguageShort: String,
    onAudioLanguageClick: () -> Unit,
    qualityShort: String,
) {
    @Composable
    fun Chip(label: String, selected: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) =
        FilterChip(selected, onClick, { Text(label) }, modifier)

    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Chip(stringResource(if (isVideo) R.string.batch_type_video else R.string.batch_type_audio), onClick = onTypeClick)
        Chip(qualityShort, modifier = Modifier.semantics { stateDescription = qualityLabel }, onClick = onQualityClick)
        if (hasAudioTracks) Chip(audioLanguageShort, onClick = onAudioLanguageClick)
        Chip(containerLabel, onClick = onContainerClick)
        Chip(stringResource(R.string.batch_bar_save_location), onClick = onSaveDirClick)
        Chip(stringResource(R.string.batch_bar_thumbnail), options.embedThumbnail, onClick = onEmbedThumbnailClick)
        Chip(stringResource(R.string.batch_bar_chapters), options.embedChapters || options.splitChapters, onClick = onChaptersClick)
        Chip(stringResource(R.string.batch_bar_subtitles), options.embedSubtitles || options.saveSubtitles, onClick = onSubtitlesClick)
        Chip(stringResource(R.string.batch_bar_sponsorblock), options.sponsorBlock, onClick = onSponsorBlockClick)
        Chip(stringResource(R.string.batch_bar_filename_template), onClick = onFilenameClick)
    }
}

/** A bottom sheet with a title, a line below it, and its content. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PickerSheet(title: String, subtitle: String?, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    ModalBottomSheet(onDismiss, containerColor = batchSheetColor) {
        Column(Modifier.padding(bottom = 24.dp)) {
            Text(title, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            subtitle?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            content()
        }
    }
}

@Composable
fun BatchDownloadTypeSheet(selected: Boolean, onSelect: (Boolean) -> Unit, onDismiss: () -> Unit) =
    PickerSheet(stringResource(R.string.batch_type_sheet_title), stringResource(R.string.batch_type_sheet_subtitle), onDismiss) {
        RadioRow(stringResource(R.string.batch_type_video), null, selected) { onSelect(true) }
        RadioRow(stringResource(R.string.batch_type_audio), null, !selected) { onSelect(false) }
    }

/** The tallest video the batch takes; 0 for no ceiling. */
@Composable
fun BatchQualitySheet(currentHeight: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) =
    PickerSheet(stringResource(R.string.batch_format_title), stringResource(R.string.batch_format_subtitle), onDismiss) {
        listOf(0, 2160, 1440, 1080, 720, 480, 360).forEach { height ->
            RadioRow(stringResource(qualityLabelFor(height)), null, height == currentHeight || (height == 0 && currentHeight <= 0)) { onSelect(height) }
        }
    }

/** The container of the active type; "" lets the engine choose. */
@Composable
fun BatchContainerSheet(isVideo: Boolean, current: String, onSelect: (String) -> Unit, onDismiss: () -> Unit) =
    PickerSheet(stringResource(R.string.batch_container_title), stringResource(R.string.batch_container_subtitle), onDismiss) {
        (listOf("") + if (isVideo) listOf("mp4", "mkv", "webm") else listOf("m4a", "mp3", "opus", "flac")).forEach { ext ->
            RadioRow(if (ext.isBlank()) "Auto" else ".${ext.uppercase()}", null, ext == current) { onSelect(ext) }
        }
    }

@Composable
fun BatchSaveDirSheet(saveDir: String, onOpenDir: () -> Unit, onPickDir: () -> Unit, onDismiss: () -> Unit) =
    PickerSheet(stringResource(R.string.batch_save_dir_title), saveDir, onDismiss) {
        Row(Modifier.padding(horizontal = 8.dp)) {
            TextButton(onOpenDir) { Text(stringResource(R.string.batch_open_folder)) }
            TextButton(onPickDir) { Text(stringResource(R.string.batch_change_folder)) }
        }
    }
