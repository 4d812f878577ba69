/*
 * Writes the given download options into the mutable preferences under the instant-options entry,
 * via SettingsRepository.writeOptions.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import com.syneza.android.download.DownloadOptions

internal fun applyInstantOptions(preferences: MutablePreferences, options: DownloadOptions) {
    SettingsRepository.writeOptions(preferences, SettingsRepository.INSTANT_OPTIONS, options)
}
