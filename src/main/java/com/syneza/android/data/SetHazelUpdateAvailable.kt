package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setHazelUpdateAvailable(
  prefs: MutablePreferences,
  available: Boolean,
) {
  prefs[SettingsRepository.HAZEL_UPDATE_AVAILABLE_KEY] = available
  // Keep the combined flag in sync with either of its components.
  val ytdlp = prefs[SettingsRepository.YTDLP_UPDATE_AVAILABLE_KEY] ?: false
  // A missing YTDLP flag counts as false, so available true with absent YTDLP stores true.
  prefs[SettingsRepository.HAS_UPDATE_AVAILABLE_KEY] = available || ytdlp
}
