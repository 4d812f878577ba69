package com.syneza.android.ui.share

import com.syneza.android.data.SettingsRepository

/** Clears the stored download tree. */
suspend fun clearDownloadTreeFromRow(activity: ShareOverlayActivity) {
    // This is a suspend call, so callers must run it inside a coroutine.
    SettingsRepository.clearDownloadTree(activity)
}
