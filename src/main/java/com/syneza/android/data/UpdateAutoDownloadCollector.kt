/*
 * Reads UPDATE_AUTO_DOWNLOAD_KEY from each preferences snapshot and forwards it, even when it is
 * unchanged.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class UpdateAutoDownloadCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as true, so only a stored false gives false.
        collector.emit(value[SettingsRepository.UPDATE_AUTO_DOWNLOAD_KEY] ?: true)
    }
}
