/*
 * Turns each preferences snapshot into its stored channel string for a downstream string
 * collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class HazelChannelCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits "Stable" instead of null.
        collector.emit(value[SettingsRepository.HAZEL_CHANNEL_KEY] ?: "Stable")
    }
}
