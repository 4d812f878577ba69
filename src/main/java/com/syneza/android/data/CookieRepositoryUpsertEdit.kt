/*
 * Inserts or replaces one cookie entry in the stored list within a preferences edit and hands the
 * new list and use-cookies flag back through the Ref holders.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class CookieRepositoryUpsertEdit(
    private val entry: CookieEntry,
    private val updatedEntries: Ref.ObjectRef<List<CookieEntry>?>,
    private val updatedUseCookies: Ref.BooleanRef,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        val current = CookieRepository.decode(preferences[CookieRepository.COOKIES_KEY])
        // An entry matches by id, or by equal url and title, so a new entry with a fresh id but
        // the same url and title overwrites the old one; only the first match is replaced.
        val existingIndex = current.indexOfFirst {
            it.id == entry.id || (it.url == entry.url && it.title == entry.title)
        }
        // A matching entry is replaced but keeps its stored id.
        val updated = if (existingIndex >= 0) {
            current.toMutableList().apply { this[existingIndex] = entry.copy(id = current[existingIndex].id) }
        } else current + entry
        preferences[CookieRepository.COOKIES_KEY] = CookieRepository.encode(updated)
        if (entry.enabled) preferences[CookieRepository.USE_COOKIES_KEY] = true
        updatedEntries.element = updated
        // When the key is absent, this reports true.
        updatedUseCookies.element = preferences[CookieRepository.USE_COOKIES_KEY] ?: true
    }
}
