/*
 * Writes the force-IPv4 flag under FORCE_IPV4_KEY, replacing any prior value.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setForceIpv4(
  prefs: MutablePreferences,
  enabled: Boolean,
) {
  prefs[SettingsRepository.FORCE_IPV4_KEY] = enabled
}
