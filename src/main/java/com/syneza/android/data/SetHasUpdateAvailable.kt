/*
 * Overwrites the combined update flag directly, bypassing the component flags that
 * setHazelUpdateAvailable combines into it.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setHasUpdateAvailable(
  prefs: MutablePreferences,
  available: Boolean,
) {
  prefs[SettingsRepository.HAS_UPDATE_AVAILABLE_KEY] = available
}
