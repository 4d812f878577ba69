/*
 * Removes a history entry by its id through the repository, launching the call on the given scope
 * so the caller does not wait.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RemoveEntryAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val entry: HistoryEntry,
) : () -> Unit {
    override fun invoke() {
        scope.launch { DownloadHistoryRepository.remove(context, entry.id) }
    }
}

/**
 * Builds the action and runs it at once.
 */
internal fun removeHistoryEntry(scope: CoroutineScope, context: Context, entry: HistoryEntry) = RemoveEntryAction(scope, context, entry)()
