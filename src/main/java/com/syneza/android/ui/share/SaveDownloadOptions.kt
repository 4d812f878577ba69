/*
 * Stores the given download options through SettingsRepository, using the overlay activity as
 * context.
 */
package com.syneza.android.ui.share

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions

internal suspend fun ShareOverlayActivity.saveDownloadOptions(options: DownloadOptions) {
    SettingsRepository.setDownloadOptions(this, options)
}
