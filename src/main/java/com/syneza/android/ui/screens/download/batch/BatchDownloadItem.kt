package com.syneza.android.ui.screens.download.batch

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.download.MediaInfo

/**
 * One row of the batch sheet, drawn by [BatchDownloadItemContent]: a tap opens the item's format
 * sheet ([onOpenFormats]), its type button the video/audio picker ([onEditFormat]).
 */
@Composable
fun LazyItemScope.BatchDownloadItem(
    item: MediaInfo,
    state: BatchDownloadState,
    onResolveFormats: (MediaInfo) -> Unit,
    onRemove: (MediaInfo) -> Unit,
    onOpenFormats: (MediaInfo) -> Unit,
    onEditFormat: (MediaInfo) -> Unit,
) {
    val focusedUrl = remember { mutableStateOf<String?>(null) }
    val openSheet = remember { mutableStateOf<BatchSheet?>(null) }
    BatchDownloadItemContent(listOf(item), state, onResolveFormats, onRemove, focusedUrl, openSheet)(this, 0)
    LaunchedEffect(focusedUrl.value) {
        if (focusedUrl.value == null) return@LaunchedEffect
        if (openSheet.value == BatchSheet.ITEM_TYPE) onEditFormat(item) else onOpenFormats(item)
        focusedUrl.value = null
        openSheet.value = null
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BatchDownloadCard(
    info: MediaInfo,
    shortLabel: String,
    sizeLabel: String,
    video: Boolean,
    adjusted: Boolean,
    selectionMode: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDetails: () -> Unit,
    onRemove: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (isSelected) colors.primaryContainer else colors.surfaceContainerHigh,
    ) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            if (selectionMode) Checkbox(isSelected, { onClick() })
            Column(Modifier.weight(1f)) {
                Text(info.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    listOf(shortLabel, sizeLabel).filter { it.isNotBlank() }.joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    // A format picked for this item alone shows in the accent colour.
                    color = if (adjusted) colors.primary else colors.onSurfaceVariant,
                )
            }
            IconButton(onDetails) {
                Icon(if (video) Icons.Filled.Movie else Icons.Filled.MusicNote, stringResource(R.string.batch_card_download_type))
            }
            if (!selectionMode) IconButton(onRemove) { Icon(Icons.Filled.Close, stringResource(R.string.batch_card_remove)) }
        }
    }
}
