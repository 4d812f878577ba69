package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Sets the notify-on-complete flag on the passed preferences, replacing any previous value.
 */
internal fun applyUpdateNotifyComplete(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.UPDATE_NOTIFY_COMPLETE_KEY] = enabled
}
