/*
 * Reads SPEED_LIMIT_KEY from each preferences snapshot and forwards the string, one per snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class SpeedLimitCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key sends an empty string, not null.
        collector.emit(value[SettingsRepository.SPEED_LIMIT_KEY] ?: "")
    }
}
