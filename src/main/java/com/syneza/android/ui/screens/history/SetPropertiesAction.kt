/*
 * Selects an entry for properties by writing it into a shared nullable state.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.runtime.MutableState
import com.syneza.android.data.HistoryEntry

internal class SetPropertiesAction(
    private val entry: HistoryEntry,
    private val properties: MutableState<HistoryEntry?>,
) : () -> Unit {
    override fun invoke() {
        properties.value = entry
    }
}
