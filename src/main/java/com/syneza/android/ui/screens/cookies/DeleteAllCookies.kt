/*
 * Suspending helper that hands cookie deletion for the given context to
 * CookieRepository.deleteAll.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieRepository

internal suspend fun deleteAllCookies(context: Context) {
    CookieRepository.deleteAll(context)
}
