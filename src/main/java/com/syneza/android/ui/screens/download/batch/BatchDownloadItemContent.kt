/*
 * Builds one row of the batch-download list from an index. It reads the item's format labels,
 * media kind and selection flags from the shared state, builds the click handlers, and passes both
 * to the card. The handlers branch on the state's selection mode and write the focused URL and the
 * open sheet into the two shared mutable holders.
 */
package com.syneza.android.ui.screens.download.batch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.syneza.android.download.MediaInfo

internal class BatchDownloadItemContent(
    private val items: List<MediaInfo>,
    private val state: BatchDownloadState,
    private val onResolveFormats: (MediaInfo) -> Unit,
    private val onRemove: (MediaInfo) -> Unit,
    private val focusedUrl: MutableState<String?>,
    private val openSheet: MutableState<BatchSheet?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        with(scope) {
            val info = items[i]
            val format = state.formatOf(info)
            // A missing format yields empty labels instead of null.
            val shortLabel = format?.shortLabel.orEmpty()
            val sizeLabel = format?.sizeLabel.orEmpty()
            val video = state.isVideo(info)
            val adjusted = state.isAdjusted(info)
            val selectionMode = state.selectionMode
            // Selection is matched by URL, so items that share a URL show as selected together.
            val isSelected = info.url in state.selected
            val onClick = remember(state, info, onResolveFormats) {
                {
                    // The mode is read again when the click happens rather than taken from the
                    // value captured above, so a tap made after the mode changes still takes the
                    // correct branch.
                    if (state.selectionMode) {
                        state.toggle(info)
                    } else {
                        onResolveFormats(info)
                        focusedUrl.value = info.url
                    }
                }
            }
            // A long press outside selection mode starts selection with this item; inside
            // selection mode it toggles the item, just like a tap.
            val onLongClick = remember(state, info) {
                {
                    if (state.selectionMode) {
                        state.toggle(info)
                    } else {
                        state.startSelection(info)
                    }
                }
            }
            val onDetails = remember(info) {
                {
                    // The focused URL is set before the sheet opens, so the sheet can find the
                    // item.
                    focusedUrl.value = info.url
                    openSheet.value = BatchSheet.ITEM_TYPE
                }
            }
            val onRemoveItem = remember(onRemove, info) {
                { onRemove(info) }
            }
            BatchDownloadCard(
                info = info,
                shortLabel = shortLabel,
                sizeLabel = sizeLabel,
                video = video,
                adjusted = adjusted,
                selectionMode = selectionMode,
                isSelected = isSelected,
                onClick = onClick,
                onLongClick = onLongClick,
                onDetails = onDetails,
                onRemove = onRemoveItem
            )
        }
    }
}
