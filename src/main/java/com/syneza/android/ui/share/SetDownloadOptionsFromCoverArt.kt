/*
 * Saves the given download options to settings; callers must invoke it from a coroutine.
 */
package com.syneza.android.ui.share

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions

/** Writes updated download options to settings. */
suspend fun setDownloadOptionsFromCoverArt(activity: ShareOverlayActivity, options: DownloadOptions) {
    SettingsRepository.setDownloadOptions(activity, options)
}
