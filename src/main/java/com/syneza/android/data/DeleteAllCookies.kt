/*
 * Resets cookie state in the given mutable preferences: stores an encoded empty entry list and
 * turns the use-cookies flag off.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun deleteAllCookies(preferences: MutablePreferences) {
    preferences[CookieRepository.COOKIES_KEY] = CookieRepository.encode(emptyList())
    preferences[CookieRepository.USE_COOKIES_KEY] = false
}
