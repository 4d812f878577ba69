/*
 * Sets the enabled flag on the stored cookie entry whose id matches, within one preferences edit,
 * and hands the new list and use-cookies flag back through the Ref holders.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class CookieRepositorySetEnabledEdit(
    private val enabled: Boolean,
    private val currentUseCookies: Ref.BooleanRef,
    private val updatedEntries: Ref.ObjectRef<List<CookieEntry>?>,
    private val id: Long,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        val current = CookieRepository.decode(preferences[CookieRepository.COOKIES_KEY])
        val updated = current.map { if (it.id == id) it.copy(enabled = enabled) else it }
        preferences[CookieRepository.COOKIES_KEY] = CookieRepository.encode(updated)
        // Enabling an entry also turns use-cookies on; disabling one leaves that flag unchanged.
        if (enabled) preferences[CookieRepository.USE_COOKIES_KEY] = true
        currentUseCookies.element = preferences[CookieRepository.USE_COOKIES_KEY] ?: false
        updatedEntries.element = updated
    }
}
