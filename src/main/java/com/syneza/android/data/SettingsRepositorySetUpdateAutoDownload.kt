package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the auto-download flag into the passed preferences object; nothing else is touched.
 */
internal fun applyUpdateAutoDownload(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.UPDATE_AUTO_DOWNLOAD_KEY] = enabled
}
