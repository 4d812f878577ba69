/*
 * Writes the global use-cookies flag and gives every stored cookie entry that same enabled value
 * in one preferences edit, reporting the rewritten list through the Ref.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class CookieRepositorySetUseCookiesEdit(
    private val enabled: Boolean,
    private val updatedEntries: Ref.ObjectRef<List<CookieEntry>?>,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[CookieRepository.USE_COOKIES_KEY] = enabled
        val current = CookieRepository.decode(preferences[CookieRepository.COOKIES_KEY])
        // With no stored entries, the list and the Ref are not written.
        if (current.isNotEmpty()) {
            val updated = current.map { it.copy(enabled = enabled) }
            preferences[CookieRepository.COOKIES_KEY] = CookieRepository.encode(updated)
            updatedEntries.element = updated
        }
    }
}
