package com.syneza.android.ui.screens.download

import android.content.Context
import android.net.Uri

import com.syneza.android.data.SettingsRepository
import com.syneza.android.util.MediaStoreHelper

/**
 * Stores the picked download tree together with its description.
 */
suspend fun setDownloadFolder(context: Context, uri: Uri) {
    // The tree URI is stored as a string, with its description taken from the same URI.
    SettingsRepository.setDownloadTree(context, uri.toString(), MediaStoreHelper.describeTree(uri))
}
