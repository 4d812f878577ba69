package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.FetchMode

import kotlinx.coroutines.flow.FlowCollector

class FetchModeFlowCollector(
    private val downstream: FlowCollector<FetchMode>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The key may be unset, so fromName receives a nullable name.
        // Emits once per Preferences snapshot, even when this key is unchanged.
        downstream.emit(FetchMode.fromName(value[SettingsRepository.FETCH_MODE_KEY]))
    }
}
