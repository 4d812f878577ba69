/*
 * Reads a picked document as UTF-8 text, hands it with its display name to the cookie repository,
 * and reports the outcome by toast; any exception shows the import-failed toast.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import android.net.Uri
import com.syneza.android.R
import com.syneza.android.data.CookieRepository
import kotlin.text.Charsets

internal suspend fun importCookieFile(context: Context, uri: Uri) {
    try {
        // Uses cookies.txt when queryFileName returns null.
        val fileName = queryFileName(context, uri) ?: "cookies.txt"
        val text = context.contentResolver.openInputStream(uri)?.use { input ->
            input.bufferedReader(Charsets.UTF_8).readText()
        }
        // A null stream or whitespace-only text never reaches the repository.
        if (text.isNullOrBlank()) {
            toast(context, context.getString(R.string.cookies_toast_file_no_data))
            return
        }
        // A false result gets the same no-data toast as an empty file.
        val imported = CookieRepository.importText(context, text, fileName)
        toast(
            context,
            context.getString(
                if (imported) R.string.cookies_toast_imported else R.string.cookies_toast_file_no_data,
            ),
        )
    } catch (_: Exception) {
        toast(context, context.getString(R.string.cookies_toast_import_failed))
    }
}
