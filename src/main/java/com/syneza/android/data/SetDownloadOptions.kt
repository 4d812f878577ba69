/*
 * Stores the download sheet options in the given preferences through
 * SettingsRepository.writeOptions, under the SHEET_OPTIONS entry.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import com.syneza.android.download.DownloadOptions

/**
 * Sets the download sheet options.
 */
internal suspend fun setDownloadOptions(
  prefs: MutablePreferences,
  options: DownloadOptions,
) {
  SettingsRepository.writeOptions(prefs, SettingsRepository.SHEET_OPTIONS, options)
}
