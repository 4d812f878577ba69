package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the quick maximum height as given; no range check happens here.
 */
internal fun applyQuickMaxHeight(preferences: MutablePreferences, height: Int) {
    preferences[SettingsRepository.QUICK_MAX_HEIGHT_KEY] = height
}
