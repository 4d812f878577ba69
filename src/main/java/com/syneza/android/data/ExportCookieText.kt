/*
 * Regenerates the cookie file first, then returns its text, or an empty string if reading fails.
 */
package com.syneza.android.data

import android.content.Context

internal suspend fun exportCookieText(context: Context): String {
    CookieRepository.writeCookieFile(context)
    return runCatching { CookieRepository.cookieFile(context).readText() }.getOrDefault("")
}
