package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Sets the quick-is-video Boolean on the passed preferences, overwriting any earlier value.
 */
internal fun applyQuickIsVideo(preferences: MutablePreferences, isVideo: Boolean) {
    preferences[SettingsRepository.QUICK_IS_VIDEO_KEY] = isVideo
}
