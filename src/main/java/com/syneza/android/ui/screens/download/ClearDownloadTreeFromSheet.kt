/*
 * Same repository call as the dialog variant: it clears the stored download tree.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun clearDownloadTreeFromSheet(context: Context) = SettingsRepository.clearDownloadTree(context)
