package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Trims surrounding whitespace before storing, so "  2M " is saved as "2M".
 */
internal fun applySpeedLimit(preferences: MutablePreferences, limit: String) {
    preferences[SettingsRepository.SPEED_LIMIT_KEY] = limit.trim()
}
