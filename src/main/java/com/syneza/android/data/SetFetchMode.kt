/*
 * Stores the fetch mode by its enum constant name, so renaming a FetchMode constant changes the
 * string written.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import com.syneza.android.download.FetchMode

internal suspend fun setFetchMode(
  prefs: MutablePreferences,
  mode: FetchMode,
) {
  prefs[SettingsRepository.FETCH_MODE_KEY] = mode.name
}
