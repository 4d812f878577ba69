/*
 * Records whether a thumbnail should be embedded, overwriting any earlier value under
 * EMBED_THUMBNAIL_KEY.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setEmbedThumbnail(
  prefs: MutablePreferences,
  enabled: Boolean,
) {
  prefs[SettingsRepository.EMBED_THUMBNAIL_KEY] = enabled
}
