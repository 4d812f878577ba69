/*
 * Maps each Preferences snapshot to its UPDATE_NOTIFY_AVAILABLE_KEY value and emits it downstream,
 * emitting true when the key is absent.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UpdateNotifyAvailableCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.UPDATE_NOTIFY_AVAILABLE_KEY] ?: true)
    }
}
