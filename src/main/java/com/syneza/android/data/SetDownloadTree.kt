package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/** Sets the download folder: its tree URI and display label. */
internal suspend fun setDownloadTree(
  prefs: MutablePreferences,
  uri: String,
  label: String,
) {
  // URI and label are written in the same edit, so they stay paired.
  prefs[SettingsRepository.DOWNLOAD_TREE_URI_KEY] = uri
  prefs[SettingsRepository.DOWNLOAD_TREE_LABEL_KEY] = label
}
