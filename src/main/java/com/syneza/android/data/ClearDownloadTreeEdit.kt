/*
 * DataStore edit block that removes both the download tree URI and label keys in one edit call;
 * keys already absent are simply skipped.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal class ClearDownloadTreeEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.remove(SettingsRepository.DOWNLOAD_TREE_URI_KEY)
        preferences.remove(SettingsRepository.DOWNLOAD_TREE_LABEL_KEY)
    }
}
