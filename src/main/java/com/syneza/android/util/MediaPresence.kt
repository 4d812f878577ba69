/*
 * Tells whether a saved download still exists, given its uri string. refresh only moves exists
 * onto the IO dispatcher, and exists decides by the uri's scheme.
 */
package com.syneza.android.util

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Whether a saved download (a file:// or content:// uri) is still there. */
object MediaPresence {
    /** Checks [fileUri] again now; a content uri counts as present while it can be opened. */
    suspend fun refresh(context: Context, fileUri: String): Boolean = withContext(Dispatchers.IO) { exists(context, fileUri) }

    fun exists(context: Context, fileUri: String): Boolean {
        val uri = Uri.parse(fileUri)
        // A content uri counts as present only when the resolver opens it for reading. A thrown
        // error or a null descriptor gives false. Any other scheme, or none, is checked as a file
        // path, and a missing path becomes "", which is not a file.
        return if (uri.scheme == "content") {
            runCatching { context.contentResolver.openFileDescriptor(uri, "r")?.use { true } }.getOrNull() == true
        } else File(uri.path.orEmpty()).isFile
    }
}
