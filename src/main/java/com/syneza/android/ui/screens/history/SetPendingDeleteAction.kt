/*
 * Stores an entry in a shared nullable state to mark it as pending deletion.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.runtime.MutableState
import com.syneza.android.data.HistoryEntry

internal class SetPendingDeleteAction(
    private val entry: HistoryEntry,
    private val pendingDelete: MutableState<HistoryEntry?>,
) : () -> Unit {
    override fun invoke() {
        pendingDelete.value = entry
    }
}
