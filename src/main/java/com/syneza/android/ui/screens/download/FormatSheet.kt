package com.syneza.android.ui.screens.download

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.MediaFormat
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.languageLabel
import com.syneza.android.ui.components.RadioRow
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow

/**
 * The download sheet of one item: video or audio, its format, its names, the options and where it is
 * saved. [onConfirm] gets the chosen format, audio language, title and author.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormatSheet(
    info: MediaInfo,
    options: DownloadOptions,
    onOptionsChange: (DownloadOptions) -> Unit,
    saveDirLabel: String,
    isCustomSaveDir: Boolean,
    loadingFormats: Boolean,
    initialFormat: MediaFormat?,
    initialLanguage: String?,
    isBatchItem: Boolean,
    onOpenSaveDir: () -> Unit,
    onPickSaveDir: () -> Unit,
    onResetSaveDir: () -> Unit,
    onConfirm: (format: MediaFormat, language: String?, title: String, author: String) -> Unit,
    onDismiss: () -> Unit,
) {
    var video by remember(info.url) { mutableStateOf(initialFormat?.hasVideo ?: true) }
    var chosen by remember(info.url) { mutableStateOf(initialFormat) }
    var language by remember(info.url) { mutableStateOf(initialLanguage) }
    var title by remember(info.url) { mutableStateOf(info.title) }
    var author by remember(info.url) { mutableStateOf(info.uploader) }
    var sort by remember { mutableStateOf(FormatSort.QUALITY) }
    var sortMenu by remember { mutableStateOf(false) }
    var dialog by remember { mutableStateOf(SheetDialog.NONE) }
    var languageSheet by remember { mutableStateOf(false) }
    val formats = (if (video) info.videoFormats else info.audioFormats).sortedWith(
        when (sort) {
            FormatSort.QUALITY -> compareByDescending<MediaFormat> { it.height }.thenByDescending { it.bitrateKbps }
            FormatSort.FILE_SIZE -> compareByDescending { it.fileSizeBytes }
            FormatSort.CONTAINER -> compareBy { it.ext }
        },
    )
    val format = chosen?.takeIf { it in formats } ?: info.autoPick(video, 0, language)
    val section = stringResource(if (video) R.string.format_sheet_video_quality else R.string.format_sheet_audio_quality)
    val rows = formats.groupBy { if (sort == FormatSort.CONTAINER) it.ext.uppercase() else section }
        .flatMap { (header, list) -> listOf(FormatListRow.Header(header)) + list.map { FormatListRow.Entry(it, header) } }
    val languages = info.audioFormats.mapNotNull { it.language }.distinct()
    val closeDialog = { dialog = SheetDialog.NONE }

    ModalBottomSheet(onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            item { Text(stringResource(R.string.format_sheet_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold) }
            item {
                OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.format_sheet_label_title)) }, singleLine = true)
            }
            item {
                OutlinedTextField(author, { author = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.format_sheet_label_author)) }, singleLine = true)
            }
            item {
                TabRow(if (video) 0 else 1) {
                    Tab(video, { video = true; chosen = null }, text = videoTabLabel)
                    Tab(!video, { video = false; chosen = null }, text = audioTabLabel)
                }
            }
            item {
                Box {
                    TextButton({ sortMenu = true }) {
                        Text(stringResource(R.string.format_selection_sort) + ": " + stringResource(sort.labelRes))
                    }
                    DropdownMenu(sortMenu, { sortMenu = false }) {
                        FormatSort.entries.forEach {
                            DropdownMenuItem({ Text(stringResource(it.labelRes)) }, { sort = it; sortMenu = false })
                        }
                    }
                }
            }
            if (loadingFormats) {
                item { Text(stringResource(R.string.format_selection_loading)) }
            } else if (formats.isEmpty()) {
                item { Text(stringResource(if (video) R.string.format_sheet_no_video_stream else R.string.format_sheet_no_audio_stream)) }
            }
            items(rows.size, { rows[it].key }, RowContentTypeProvider({ it?.javaClass }, rows)) { i ->
                when (val row = rows[i]) {
                    is FormatListRow.Header -> Text(row.title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                    is FormatListRow.Entry -> FormatRow(row.format, row.format == format) { chosen = row.format }
                }
            }
            if (languages.size > 1) {
                item {
                    val label = language?.let(::languageLabel) ?: stringResource(R.string.direct_share_audio_language_default)
                    SettingRow(stringResource(R.string.format_sheet_audio_language), label, { languageSheet = true })
                }
            }
            item {
                SwitchRow(stringResource(R.string.format_sheet_thumbnail), null, options.embedThumbnail) {
                    onOptionsChange(options.copy(embedThumbnail = it))
                }
            }
            item { SettingRow(stringResource(R.string.format_sheet_chapters), null, { dialog = SheetDialog.CHAPTERS }) }
            item { SettingRow(stringResource(R.string.format_sheet_subtitles), null, { dialog = SheetDialog.SUBTITLES }) }
            item { SettingRow(stringResource(R.string.format_sheet_sponsorblock), null, { dialog = SheetDialog.SPONSORBLOCK }) }
            item { SettingRow(stringResource(R.string.format_sheet_filename_template), options.filenameTemplate, { dialog = SheetDialog.FILENAME }) }
            item {
                SettingRow(stringResource(R.string.format_sheet_save_location), saveDirLabel, { dialog = SheetDialog.SAVE_DIR }, leading = folderIcon)
            }
            item {
                Button({ format?.let { onConfirm(it, language, title, author) } }, Modifier.fillMaxWidth(), enabled = format != null) {
                    Text(stringResource(if (isBatchItem) R.string.format_sheet_ok else R.string.format_sheet_download))
                }
            }
            item { DownloadSheetFooter(info.url, Modifier.padding(bottom = 8.dp), info.url) }
        }
    }

    when (dialog) {
        SheetDialog.NONE -> {}
        SheetDialog.SPONSORBLOCK -> SponsorBlockDialog(options, { onOptionsChange(it); closeDialog() }, closeDialog)
        SheetDialog.CHAPTERS -> ChaptersDialog(options, video, onOptionsChange, closeDialog)
        SheetDialog.SUBTITLES -> SubtitlesDialog(options, onOptionsChange, closeDialog)
        SheetDialog.FILENAME -> FilenameTemplateDialog(options.filenameTemplate, {
            onOptionsChange(options.copy(filenameTemplate = it))
            closeDialog()
        }, closeDialog)
        SheetDialog.SAVE_DIR -> AlertDialog(
            onDismissRequest = closeDialog,
            icon = folderIcon,
            title = saveLocationTitle,
            text = { Text(stringResource(R.string.format_sheet_save_location_body, saveDirLabel)) },
            confirmButton = { TextButton({ closeDialog(); onPickSaveDir() }, content = changeLabel) },
            dismissButton = {
                Row {
                    TextButton({ closeDialog(); onOpenSaveDir() }, content = openFolderLabel)
                    if (isCustomSaveDir) TextButton({ closeDialog(); onResetSaveDir() }, content = resetLabel)
                }
            },
        )
    }
    if (languageSheet) {
        AudioLanguageSheet(languages, language, { language = it; chosen = null; languageSheet = false }, { languageSheet = false })
    }
}

@Composable
private fun FormatRow(format: MediaFormat, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("${format.shortLabel} · ${format.ext.uppercase()}", fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            Text(
                listOf(format.codecLabel, format.sizeLabel, format.note.orEmpty()).filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (selected) checkIcon()
    }
}

/** Picks the audio track's language; the first row (null) lets the engine choose. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudioLanguageSheet(languages: List<String>, selected: String?, onSelect: (String?) -> Unit, onDismiss: () -> Unit) {
    val rows = listOf(LanguageRow(null, stringResource(R.string.direct_share_audio_language_default), selected == null)) +
        languages.map { LanguageRow(it, languageLabel(it), it == selected) }
    ModalBottomSheet(onDismiss) {
        Column(Modifier.padding(bottom = 16.dp)) {
            Text(stringResource(R.string.audio_language_title), Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.audio_language_subtitle), Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            rows.forEach { row -> RadioRow(row.label, null, row.selected) { onSelect(row.code) } }
        }
    }
}

/** The link under a download sheet: a tap copies it, the button opens it. */
@Composable
fun DownloadSheetFooter(text: String, modifier: Modifier = Modifier, url: String) {
    val context = LocalContext.current
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text,
            Modifier.weight(1f).clickable(enabled = url.isNotEmpty()) { copySheetLink(context, url) },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (url.isNotEmpty()) TextButton({ openSheetLink(context, url) }) { openLinkLabel() }
    }
}
