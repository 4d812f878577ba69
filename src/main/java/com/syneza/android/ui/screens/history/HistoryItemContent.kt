package com.syneza.android.ui.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import android.content.Context
import com.syneza.android.data.HistoryEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Item content for [androidx.compose.foundation.lazy.LazyListScope.items] in the history list:
 * renders one [HistoryCard] per entry.
 */
internal class HistoryItemContent(
    private val items: List<HistoryEntry>,
    private val presence: SnapshotStateMap<Long, Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val pendingDelete: MutableState<HistoryEntry?>,
    private val properties: MutableState<HistoryEntry?>,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // Index comes from the lazy list and must lie within items.
        val item = items[index]
        // Unknown presence counts as the file still existing.
        val fileExists = presence[item.id] ?: true
        // Callbacks are remembered and only recreated when their inputs change.
        val onOpen       = remember(scope, context, item, presence) {
            { openHistoryEntry(scope, context, item, presence) }
        }
        // Presence is left out of the keys because removal never reads it.
        val onRemove     = remember(scope, context, item) {
            { removeHistoryEntry(scope, context, item) }
        }
        // Only item is a key, because pendingDelete and properties are fixed for this instance.
        val onTapDelete  = remember(item) { SetPendingDeleteAction(item, pendingDelete) }
        val onProperties = remember(item) { SetPropertiesAction(item, properties) }
        // fileExists is read from the snapshot map, so presence changes recompose this card.
        HistoryCard(item, fileExists, onOpen, onRemove, onTapDelete, onProperties)
    }
}
