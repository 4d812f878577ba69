/*
 * Suspending helper that saves a cookie entry, inserting or updating it, through
 * CookieRepository.upsert.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository

internal suspend fun upsertEntry(context: Context, entry: CookieEntry) {
    CookieRepository.upsert(context, entry)
}
