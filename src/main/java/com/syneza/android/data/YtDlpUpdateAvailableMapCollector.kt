/*
 * Maps each preference snapshot to the update-available flag for the wrapped collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/** Emits the update-available flag, defaulting to `false`. */
class YtDlpUpdateAvailableMapCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as false, so no stored flag means no update is reported.
        downstream.emit(value[SettingsRepository.YTDLP_UPDATE_AVAILABLE_KEY] ?: false)
    }
}
