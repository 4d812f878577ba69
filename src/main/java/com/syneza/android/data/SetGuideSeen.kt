/*
 * Marks the guide as seen by writing true; this function never clears the flag.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setGuideSeen(prefs: MutablePreferences) {
  prefs[SettingsRepository.GUIDE_SEEN_KEY] = true
}
