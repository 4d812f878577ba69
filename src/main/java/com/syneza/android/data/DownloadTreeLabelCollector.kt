/*
 * Emits the stored download tree label for every preferences snapshot, substituting an empty
 * string when the label key is missing.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DownloadTreeLabelCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.DOWNLOAD_TREE_LABEL_KEY] ?: "")
    }
}
