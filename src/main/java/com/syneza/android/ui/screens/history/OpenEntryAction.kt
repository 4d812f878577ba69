/*
 * Opens a history entry after rechecking its media inside a launched coroutine. If the check
 * fails, the entry is marked absent in the shared presence map under its id, and a short toast is
 * shown instead.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.syneza.android.R
import com.syneza.android.data.HistoryEntry
import com.syneza.android.util.MediaPresence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class OpenEntryAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val entry: HistoryEntry,
    private val presence: SnapshotStateMap<Long, Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The caller returns as soon as the coroutine is launched, before this check finishes.
            if (MediaPresence.refresh(context, entry.fileUri)) {
                openEntry(context, entry)
            } else {
                // Writing to the snapshot map lets composables that read this id recompose.
                presence[entry.id] = false
                Toast.makeText(
                    context,
                    context.getString(R.string.history_toast_file_gone),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}

internal fun openHistoryEntry(scope: CoroutineScope, context: Context, entry: HistoryEntry, presence: SnapshotStateMap<Long, Boolean>) =
    OpenEntryAction(scope, context, entry, presence)()
