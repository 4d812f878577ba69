/*
 * Suspending helper that stores the cookie-usage flag through CookieRepository.setUseCookies.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieRepository

internal suspend fun setUseCookies(context: Context, value: Boolean) {
    CookieRepository.setUseCookies(context, value)
}
