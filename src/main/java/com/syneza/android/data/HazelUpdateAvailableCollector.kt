/*
 * Converts each preferences snapshot into the update-available flag for a downstream boolean
 * collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class HazelUpdateAvailableCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is emitted as false.
        collector.emit(value[SettingsRepository.HAZEL_UPDATE_AVAILABLE_KEY] ?: false)
    }
}
