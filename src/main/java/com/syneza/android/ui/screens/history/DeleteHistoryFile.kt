/*
 * Deletes the file behind one history entry and tells the user by a short toast whether the
 * deletion worked.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import android.widget.Toast
import com.syneza.android.R
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry

internal suspend fun deleteHistoryFile(
    context: Context,
    entry: HistoryEntry,
) {
    // The repository's boolean result alone decides which of the two toast strings is shown.
    val deleted = DownloadHistoryRepository.deleteFile(context, entry)
    Toast.makeText(
        context,
        context.getString(
            if (deleted) R.string.history_toast_file_deleted else R.string.history_toast_file_delete_failed,
        ),
        Toast.LENGTH_SHORT,
    ).show()
}
