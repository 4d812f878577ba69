/*
 * Stores the Hazel channel string unchanged under HAZEL_CHANNEL_KEY, replacing any previous
 * channel.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setHazelChannel(
  prefs: MutablePreferences,
  channel: String,
) {
  prefs[SettingsRepository.HAZEL_CHANNEL_KEY] = channel
}
