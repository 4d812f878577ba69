/*
 * Reads the incognito flag from each preferences snapshot and forwards it downstream.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class IncognitoCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset flag reads as false, so downstream never sees null.
        collector.emit(value[SettingsRepository.INCOGNITO_KEY] ?: false)
    }
}
