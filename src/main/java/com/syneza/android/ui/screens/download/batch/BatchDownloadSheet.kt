/*
 * Shows a modal bottom sheet for downloading several resolved media items at once, with options
 * shared across all of them. Per-item choices, the selection set and the derived download plans
 * come from the state made by rememberBatchDownloadState. Shared option edits go back out through
 * onOptionsChange, and the download button hands the current plans to onDownload. A single `sheet`
 * value decides which picker or dialog sits on top of the main sheet, and `editingUrl` names the
 * item whose format editor or type picker is open. containerLabelFor builds the container text
 * shown in the action bar.
 */
package com.syneza.android.ui.screens.download.batch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.formatFileSize
import com.syneza.android.download.languageLabel
import com.syneza.android.ui.screens.download.AudioLanguageSheet
import com.syneza.android.ui.screens.download.ChaptersDialog
import com.syneza.android.ui.screens.download.FilenameTemplateDialog
import com.syneza.android.ui.screens.download.FormatSheet
import com.syneza.android.ui.screens.download.SponsorBlockDialog
import com.syneza.android.ui.screens.download.SubtitlesDialog
import com.syneza.android.ui.screens.download.DownloadSheetFooter

/**
 * Bottom sheet for downloading a list of resolved media items with shared options.
 * Per-item and selection state lives in [BatchDownloadState]; option pickers and the
 * per-item format editor open as separate sheets or dialogs on top of it, one at a time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchDownloadSheet(
    results: List<MediaInfo>,
    options: DownloadOptions,
    onOptionsChange: (DownloadOptions) -> Unit,
    saveDirLabel: String,
    isCustomSaveDir: Boolean,
    onOpenSaveDir: () -> Unit,
    onPickSaveDir: () -> Unit,
    onResetSaveDir: () -> Unit,
    onResolveFormats: (MediaInfo) -> Unit,
    onRemove: (MediaInfo) -> Unit,
    onDownload: (List<DownloadPlan>) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // All per-item formats, languages, selection and quality ceiling live in this state object;
    // plans and totalBytes below are read from it.
    val batch = rememberBatchDownloadState(results)
    // One enum value for every overlay means at most one picker or dialog from the `when` block is
    // shown at a time.
    var sheet by remember { mutableStateOf(BatchSheet.NONE) }
    // Controls only whether the overflow menu next to the selection button is expanded.
    var selectAllMenu by remember { mutableStateOf(false) }
    // The edited item is held by URL, not by reference, so it is looked up again from the current
    // results on each composition.
    var editingUrl by remember { mutableStateOf<String?>(null) }
    // If the item was removed from results this yields null and the editor disappears; when two
    // items share a URL, the first one wins.
    val editingItem = results.firstOrNull { it.url == editingUrl }
    // Both values are read once per composition, so the download button passes the plans as they
    // stood when it was last composed.
    val plans = batch.plans
    val totalSize = batch.totalBytes

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = batchSheetColor) {
        Column(Modifier.fillMaxWidth()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.batch_header_title),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Text(
                        stringResource(R.string.batch_header_subtitle),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // With no plans, the button is disabled and its tint drops from 0.15 to 0.06
                // alpha, so an empty batch cannot be sent to onDownload.
                Surface(
                    onClick = { onDownload(plans) },
                    modifier = Modifier.height(44.dp),
                    enabled = plans.isNotEmpty(),
                    shape = RoundedCornerShape(20.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = if (plans.isNotEmpty()) 0.15f else 0.06f),
                ) {
                    Box(
                        Modifier.fillMaxHeight().padding(horizontal = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.Download, contentDescription = stringResource(R.string.batch_download_action))
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            Row(
                Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In selection mode the heading counts selected items; otherwise it counts all
                // results, using plural resources for both.
                Text(
                    if (batch.selectionMode) {
                        pluralStringResource(R.plurals.batch_selected, batch.selected.size, batch.selected.size)
                    } else {
                        pluralStringResource(R.plurals.batch_links, results.size, results.size)
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The size is hidden when the total is zero. A trailing " +" is added when some
                // item sizes are unknown, so the figure reads as a lower bound.
                if (totalSize > 0L) {
                    Spacer(Modifier.width(12.dp))
                    Text(
                        "~ " + formatFileSize(totalSize) + (if (batch.allSizesKnown) "" else " +"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.weight(1f))
                // The same button enters and leaves selection mode, and its tint shows which mode
                // is active.
                IconButton(onClick = { if (batch.selectionMode) batch.endSelection() else batch.startSelection() }) {
                    Icon(
                        Icons.Filled.SelectAll,
                        contentDescription = stringResource(
                            if (batch.selectionMode) R.string.batch_stop_selecting else R.string.batch_start_selecting
                        ),
                        tint = if (batch.selectionMode) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    )
                }
                Box {
                    IconButton(onClick = { selectAllMenu = true }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.batch_list_options))
                    }
                    // The menu offers only "start selecting" outside selection mode; inside it,
                    // the menu lists the bulk actions.
                    DropdownMenu(expanded = selectAllMenu, onDismissRequest = { selectAllMenu = false }) {
                        if (!batch.selectionMode) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.batch_start_selecting)) },
                                onClick = {
                                    selectAllMenu = false
                                    batch.startSelection()
                                },
                            )
                        } else {
                            DropdownMenuItem(
                                text = { Text("Select all") },
                                onClick = {
                                    selectAllMenu = false
                                    batch.selectAll()
                                },
                            )
                            DropdownMenuItem(
                                text = { Text("Invert selection") },
                                onClick = {
                                    selectAllMenu = false
                                    batch.invertSelection()
                                },
                            )
                            // Filtering results rather than the selected set keeps list order and
                            // skips selected URLs that no longer match an item. Selection mode
                            // then ends, and the entry is disabled when nothing is selected.
                            DropdownMenuItem(
                                text = { Text("Remove selected") },
                                onClick = {
                                    selectAllMenu = false
                                    results.filter { it.url in batch.selected }.forEach { onRemove(it) }
                                    batch.endSelection()
                                },
                                enabled = batch.selected.isNotEmpty(),
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.batch_stop_selecting)) },
                                onClick = {
                                    selectAllMenu = false
                                    batch.endSelection()
                                },
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // weight with fill = false plus a 280dp height cap lets the list shrink to its content
            // for short batches but scroll once it grows taller.
            LazyColumn(
                Modifier.fillMaxWidth().weight(1f, fill = false).heightIn(max = 280.dp),
                contentPadding = PaddingValues(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The key and content-type objects are given the results list, and the key also
                // gets a function mapping each item to its URL.
                items(results.size, BatchDownloadItemKey({ info -> info.url }, results), BatchDownloadItemContentType(BatchDownloadItemContentTypeDefault, results)) { i ->
                    val item = results[i]
                    // onOpenFormats sets only editingUrl, so the format editor opens. onEditFormat
                    // also sets ITEM_TYPE, and because the editor is hidden while any sheet is
                    // open, the type picker shows instead.
                    BatchDownloadItem(
                        item = item,
                        state = batch,
                        onResolveFormats = onResolveFormats,
                        onRemove = onRemove,
                        onOpenFormats = { editingUrl = it.url },
                        onEditFormat = { editingUrl = it.url; sheet = BatchSheet.ITEM_TYPE },
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            // On the audio tab the chip always reads "HQ: BEST". On the video tab a ceiling of
            // zero or below reads "HQ: AUTO", and a ceiling of 720 reads "HQ: 720p".
            val qualityShort = when {
                !batch.videoTab -> "HQ: BEST"
                batch.maxHeight <= 0 -> "HQ: AUTO"
                else -> "HQ: ${batch.maxHeight}p"
            }
            // Thumbnail embedding toggles right here through onOptionsChange with no overlay,
            // while every other chip opens its own sheet. The audio language chip is told tracks
            // exist only when more than one language is known, and it falls back to "Default" when
            // none is chosen.
            BatchActionBar(
                isVideo = batch.videoTab,
                qualityLabel = stringResource(qualityLabelFor(batch.maxHeight)),
                containerLabel = containerLabelFor(options, batch.videoTab),
                options = options,
                onTypeClick = { sheet = BatchSheet.TYPE },
                onQualityClick = { sheet = BatchSheet.QUALITY },
                onSaveDirClick = { sheet = BatchSheet.SAVE_DIR },
                onContainerClick = { sheet = BatchSheet.CONTAINER },
                onEmbedThumbnailClick = { onOptionsChange(options.copy(embedThumbnail = !options.embedThumbnail)) },
                onChaptersClick = { sheet = BatchSheet.CHAPTERS },
                onSubtitlesClick = { sheet = BatchSheet.SUBTITLES },
                onSponsorBlockClick = { sheet = BatchSheet.SPONSORBLOCK },
                onFilenameClick = { sheet = BatchSheet.FILENAME },
                hasAudioTracks = batch.audioLanguages.size > 1,
                audioLanguageShort = batch.audioLanguage?.let { languageLabel(it) } ?: "Default",
                onAudioLanguageClick = { sheet = BatchSheet.AUDIO_LANGUAGE },
                qualityShort = qualityShort,
            )

            Spacer(Modifier.height(20.dp))
            // singleOrNull gives null for zero items or for more than one. So one item shows its
            // URL, three items show "3 links", and an empty list shows "0 links"; the last
            // argument is empty unless there is exactly one item.
            DownloadSheetFooter(results.singleOrNull()?.url ?: "${results.size} links", Modifier.padding(horizontal = 20.dp).padding(bottom = 8.dp), results.singleOrNull()?.url.orEmpty())
            // Padding for the navigation bar is applied before the 16dp height, so the gap sits
            // above the system bar inset.
            Spacer(Modifier.navigationBarsPadding().height(16.dp))
        }
    }

    // The per-item format editor only shows while no other sheet is open.
    if (editingItem != null && sheet == BatchSheet.NONE) {
        // The editor gets the item's current format and language from batch state. Confirming
        // stores the new choice and clears editingUrl, which closes the editor. Dismissing only
        // clears editingUrl, so the earlier choice stays.
        FormatSheet(
            editingItem,
            options,
            onOptionsChange,
            saveDirLabel,
            isCustomSaveDir,
            !editingItem.hasResolvedFormats,
            batch.formatOf(editingItem),
            batch.languageOf(editingItem),
            true,
            onOpenSaveDir = onOpenSaveDir,
            onPickSaveDir = onPickSaveDir,
            onResetSaveDir = onResetSaveDir,
            onConfirm = { format, language, title, author ->
                batch.setChoice(editingItem, format, title, author, language)
                editingUrl = null
            },
            onDismiss = { editingUrl = null },
        )
    }

    // Each branch renders one overlay, and every one resets `sheet` to NONE when dismissed, which
    // also lets a pending format editor show again.
    when (sheet) {
        BatchSheet.NONE -> {}
        // Switching the shared download type goes through batch.setDownloadType, then the picker
        // closes.
        BatchSheet.TYPE -> BatchDownloadTypeSheet(
            selected = batch.videoTab,
            onSelect = {
                batch.setDownloadType(it)
                sheet = BatchSheet.NONE
            },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // If the edited item has vanished from results, the fallback resets `sheet` during
        // composition, which triggers another pass with nothing open.
        BatchSheet.ITEM_TYPE -> editingItem?.let { item ->
            val video = batch.isVideo(item)
            // Picking a type asks the item for a format that fits the type and the current
            // ceiling. If autoPick returns null, the item's format is left as it was. Either way
            // the picker closes and the edit ends.
            BatchDownloadTypeSheet(
                selected = video,
                onSelect = { isVideo ->
                    item.autoPick(isVideo, batch.maxHeight)?.let { format -> batch.setFormat(item, format) }
                    sheet = BatchSheet.NONE
                    editingUrl = null
                },
                onDismiss = { sheet = BatchSheet.NONE; editingUrl = null },
            )
        } ?: run { sheet = BatchSheet.NONE }
        // The chosen audio language goes to batch.applyAudioLanguage, so it is applied through the
        // batch state rather than the shared options.
        BatchSheet.AUDIO_LANGUAGE -> AudioLanguageSheet(
            languages = batch.audioLanguages,
            selected = batch.audioLanguage,
            onSelect = {
                batch.applyAudioLanguage(it)
                sheet = BatchSheet.NONE
            },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // The quality ceiling is also kept in batch state, not in DownloadOptions, so changing it
        // does not call onOptionsChange.
        BatchSheet.QUALITY -> BatchQualitySheet(
            currentHeight = batch.maxHeight,
            onSelect = {
                batch.setQualityCeiling(it)
                sheet = BatchSheet.NONE
            },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // The shown value and the field written both follow the current tab: videoContainer on the
        // video tab, audioContainer on the audio tab.
        BatchSheet.CONTAINER -> BatchContainerSheet(
            isVideo = batch.videoTab,
            current = if (batch.videoTab) options.videoContainer else options.audioContainer,
            onSelect = {
                if (batch.videoTab) onOptionsChange(options.copy(videoContainer = it))
                else onOptionsChange(options.copy(audioContainer = it))
                sheet = BatchSheet.NONE
            },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // The overlay is closed before each callback runs, so whatever the callback opens is not
        // stacked on this sheet.
        BatchSheet.SAVE_DIR -> BatchSaveDirSheet(
            saveDir = saveDirLabel,
            onOpenDir = { sheet = BatchSheet.NONE; onOpenSaveDir() },
            onPickDir = { sheet = BatchSheet.NONE; onPickSaveDir() },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // The chapters and subtitles dialogs pass each change straight to onOptionsChange and
        // close only on dismiss, so they stay open while the user edits.
        BatchSheet.CHAPTERS -> ChaptersDialog(
            options = options,
            isVideo = batch.videoTab,
            onOptionsChange = onOptionsChange,
            onDismiss = { sheet = BatchSheet.NONE },
        )
        BatchSheet.SUBTITLES -> SubtitlesDialog(
            options = options,
            onOptionsChange = onOptionsChange,
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // Unlike chapters and subtitles, the SponsorBlock dialog closes as soon as it reports a
        // change.
        BatchSheet.SPONSORBLOCK -> SponsorBlockDialog(
            options = options,
            onOptionsChange = { onOptionsChange(it); sheet = BatchSheet.NONE },
            onDismiss = { sheet = BatchSheet.NONE },
        )
        // The new template is copied into the shared options, and then the dialog closes.
        BatchSheet.FILENAME -> FilenameTemplateDialog(
            currentTemplate = options.filenameTemplate,
            onTemplateChange = {
                onOptionsChange(options.copy(filenameTemplate = it))
                sheet = BatchSheet.NONE
            },
            onDismiss = { sheet = BatchSheet.NONE },
        )
    }
}

/**
 * Container label for the action bar: the chosen container upper-cased with a
 * leading dot, or `.EXT` when none is set.
 */
private fun containerLabelFor(options: DownloadOptions, isVideo: Boolean): String {
    // The container is chosen by tab, the same way as in the container picker.
    val ext = if (isVideo) options.videoContainer else options.audioContainer
    // "mp4" becomes ".MP4", while an empty or whitespace-only value falls back to ".EXT".
    return if (ext.isBlank()) ".EXT" else ".${ext.uppercase()}"
}
