/*
 * Maps each preference snapshot to the Wi-Fi-only flag for the wrapped collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/** Emits the Wi-Fi-only preference, defaulting to `false`. */
class WifiOnlyMapCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits false, so downstream never sees null.
        downstream.emit(value[SettingsRepository.WIFI_ONLY_KEY] ?: false)
    }
}
