/*
 * Builds DownloadOptions from each preferences snapshot using the instant option keys and passes
 * them downstream.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.DownloadOptions

import kotlinx.coroutines.flow.FlowCollector

class InstantOptionsCollector(
    private val collector: FlowCollector<DownloadOptions>
) : FlowCollector<Preferences> {
    /**
     * All field reading is handed to SettingsRepository.readOptions with INSTANT_OPTIONS.
     */
    override suspend fun emit(value: Preferences) =
        collector.emit(SettingsRepository.readOptions(value, SettingsRepository.INSTANT_OPTIONS))
}
