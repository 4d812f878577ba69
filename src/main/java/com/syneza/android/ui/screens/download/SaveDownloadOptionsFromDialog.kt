/*
 * Suspending call that stores the given download options through the settings repository, the same
 * as the sheet variant.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions

suspend fun saveDownloadOptionsFromDialog(context: Context, options: DownloadOptions) {
    SettingsRepository.setDownloadOptions(context, options)
}
