/*
 * Clears failed downloads through FailedDownloadRepository, suspending until that call returns.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import com.syneza.android.data.FailedDownloadRepository

internal suspend fun clearFailedDownloads(context: Context) = 
    FailedDownloadRepository.clear(context)
