/*
 * Persists download options via the settings repository, which is the same call the dialog variant
 * makes.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions

suspend fun saveDownloadOptionsFromSheet(context: Context, options: DownloadOptions) {
    SettingsRepository.setDownloadOptions(context, options)
}
