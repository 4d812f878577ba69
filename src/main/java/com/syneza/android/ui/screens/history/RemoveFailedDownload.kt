/*
 * Removes one failed download from FailedDownloadRepository, identifying it by its id.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import com.syneza.android.data.FailedDownload
import com.syneza.android.data.FailedDownloadRepository

internal suspend fun removeFailedDownload(
    context: Context,
    item: FailedDownload,
) {
    // Only the id is passed, so the item's other fields play no part in the removal.
    FailedDownloadRepository.remove(context, item.id)
}
