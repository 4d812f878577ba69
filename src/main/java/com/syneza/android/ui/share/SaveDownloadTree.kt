/*
 * Stores a picked folder tree as its uri string plus a label from MediaStoreHelper, through
 * SettingsRepository.
 */
package com.syneza.android.ui.share

import android.net.Uri

import com.syneza.android.data.SettingsRepository
import com.syneza.android.util.MediaStoreHelper

internal suspend fun ShareOverlayActivity.saveDownloadTree(uri: Uri) {
    val treeUri = uri.toString()
    val label = MediaStoreHelper.describeTree(uri)
    SettingsRepository.setDownloadTree(this, treeUri, label)
}
