/*
 * Suspending helper that turns one cookie entry on or off by its id through
 * CookieRepository.setEnabled.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository

internal suspend fun setEntryEnabled(context: Context, entry: CookieEntry, enabled: Boolean) {
    CookieRepository.setEnabled(context, entry.id, enabled)
}
