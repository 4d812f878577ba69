package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the Wi-Fi-only flag exactly as given on the passed preferences.
 */
internal fun applyUpdateWifiOnly(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.UPDATE_WIFI_ONLY_KEY] = enabled
}
