/*
 * Saves the filename template string exactly as given, with no validation or trimming.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setFilenameTemplate(
  prefs: MutablePreferences,
  template: String,
) {
  prefs[SettingsRepository.FILENAME_TEMPLATE_KEY] = template
}
