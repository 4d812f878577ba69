/*
 * Writes the incognito flag into the preferences, overwriting any earlier value under
 * INCOGNITO_KEY.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setIncognito(
  prefs: MutablePreferences,
  enabled: Boolean,
) {
  prefs[SettingsRepository.INCOGNITO_KEY] = enabled
}
