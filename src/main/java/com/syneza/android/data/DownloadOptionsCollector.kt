/*
 * Converts every preferences snapshot into DownloadOptions through SettingsRepository.readOptions
 * with SHEET_OPTIONS, emitting one result downstream per snapshot, even when values are unchanged.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.DownloadOptions

import kotlinx.coroutines.flow.FlowCollector

class DownloadOptionsCollector(
    private val downstream: FlowCollector<DownloadOptions>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(SettingsRepository.readOptions(value, SettingsRepository.SHEET_OPTIONS))
    }
}
