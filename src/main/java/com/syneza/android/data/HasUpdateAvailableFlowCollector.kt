package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class HasUpdateAvailableFlowCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reports no update available.
        // Emits for every snapshot, even when this key did not change.
        downstream.emit(value[SettingsRepository.HAS_UPDATE_AVAILABLE_KEY] ?: false)
    }
}
