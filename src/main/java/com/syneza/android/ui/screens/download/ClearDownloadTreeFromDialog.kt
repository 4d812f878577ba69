/*
 * Suspending call that clears the saved download tree and returns the repository's result.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun clearDownloadTreeFromDialog(context: Context) =
                        SettingsRepository.clearDownloadTree(context)
