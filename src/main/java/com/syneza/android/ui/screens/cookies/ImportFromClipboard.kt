/*
 * Suspending import action that reads the clipboard, passes the text and a localized title to
 * CookieRepository.importText, then toasts the outcome.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.R
import com.syneza.android.data.CookieRepository

internal suspend fun importFromClipboard(context: Context) {
    val text = readClipboard(context)
    val ok = CookieRepository.importText(context, text, context.getString(R.string.cookies_imported_title))
    // The Boolean from importText picks the imported or the no-data message.
    toast(context, context.getString(if (ok) R.string.cookies_toast_imported else R.string.cookies_toast_no_data))
}
