/*
 * Suspending helper that removes one cookie entry by passing only its id to
 * CookieRepository.delete.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository

internal suspend fun deleteEntry(context: Context, entry: CookieEntry) {
    CookieRepository.delete(context, entry.id)
}
