package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Sets the notify-when-available flag on the passed preferences, replacing any previous value.
 */
internal fun applyUpdateNotifyAvailable(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.UPDATE_NOTIFY_AVAILABLE_KEY] = enabled
}
