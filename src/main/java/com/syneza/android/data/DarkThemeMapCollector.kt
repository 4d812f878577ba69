package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/** Maps the dark-theme key to a value, passing through `null` when unset. */
class DarkThemeMapCollector(private val downstream: FlowCollector<Boolean?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // There is no default here, so callers can tell an unset preference (null) apart from
        // false.
        downstream.emit(value[SettingsRepository.DARK_THEME_KEY])
    }
}
