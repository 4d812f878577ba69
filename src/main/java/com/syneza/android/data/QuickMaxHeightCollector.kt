/*
 * Reads QUICK_MAX_HEIGHT_KEY from each preferences snapshot and forwards it, one value per
 * snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class QuickMaxHeightCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields 0, never null.
        collector.emit(value[SettingsRepository.QUICK_MAX_HEIGHT_KEY] ?: 0)
    }
}
