/*
 * Saves the instant audio language string as passed, with no check that it is non-empty or
 * recognised.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setInstantAudioLanguage(
  prefs: MutablePreferences,
  language: String,
) {
  prefs[SettingsRepository.INSTANT_AUDIO_LANGUAGE_KEY] = language
}
