/*
 * Suspending export action that asks CookieRepository for export text, copies it to the clipboard
 * and shows a confirming toast.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.R
import com.syneza.android.data.CookieRepository

internal suspend fun exportCookies(context: Context) {
    val text = CookieRepository.exportText(context)
    // Empty or whitespace-only text leaves the clipboard untouched and shows the nothing-to-export
    // toast.
    if (text.isNotBlank()) {
        writeClipboard(context, text)
        toast(context, context.getString(R.string.cookies_toast_exported))
    } else {
        toast(context, context.getString(R.string.cookies_toast_nothing_to_export))
    }
}
