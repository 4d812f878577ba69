/*
 * Maps each DataStore preferences snapshot to its accent color string, passing "White" downstream
 * whenever the key is unset.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class AccentColorCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.ACCENT_COLOR_KEY] ?: "White")
    }
}
