/*
 * Opens a history entry's saved file by sending a view intent for its uri, typed as audio or video
 * by the entry's own flag.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.syneza.android.BuildConfig
import com.syneza.android.data.HistoryEntry
import java.io.File

/**
 * Opens the entry's saved file in the app that plays it. A file:// uri may not leave the app
 * (Android 7+), so a file of the app's own folder is handed on through its FileProvider.
 */
internal fun openEntry(context: Context, entry: HistoryEntry) {
    val uri = Uri.parse(entry.fileUri).let {
        // A file uri is rebuilt from its path as a FileProvider uri, while content and other
        // schemes pass through unchanged.
        if (it.scheme == "file") FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", File(it.path!!)) else it
    }
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, if (entry.isVideo) "video/*" else "audio/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // runCatching drops any failure to start the activity, such as no app handling the type, so
    // the tap does nothing instead of crashing.
    runCatching { context.startActivity(intent) }
}
