/*
 * Extracts the instant audio language string from each preferences snapshot for a downstream
 * collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class InstantAudioLanguageCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits the fallback string literal rather than null.
        collector.emit(value[SettingsRepository.INSTANT_AUDIO_LANGUAGE_KEY] ?: "")
    }
}
