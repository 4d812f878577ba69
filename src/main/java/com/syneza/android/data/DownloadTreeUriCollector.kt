/*
 * Emits the stored download tree URI for every preferences snapshot, substituting an empty string
 * when no URI has been saved.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DownloadTreeUriCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.DOWNLOAD_TREE_URI_KEY] ?: "")
    }
}
