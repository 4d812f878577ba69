package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

/**
 * Reports results through the Ref holders. deletedSite is set only when an entry with this id
 * exists. The list is rewritten even when nothing matches, and every entry with that id is
 * removed.
 */
internal fun deleteCookieEntry(
    preferences: MutablePreferences,
    id: Long,
    deletedSite: Ref.ObjectRef<String?>,
    remainingEntries: Ref.ObjectRef<List<CookieEntry>>,
    remainingUseCookies: Ref.BooleanRef,
) {
    val entries = CookieRepository.decode(preferences[CookieRepository.COOKIES_KEY])
    val deletedEntry = entries.firstOrNull { it.id == id }
    if (deletedEntry != null) {
        // Without a site from the URL, use the first non-blank domain field of the stored cookie lines
        // (comment lines such as the file's header are no cookie lines)
        deletedSite.element =
            CookieRepository.siteKeyOf(CookieRepository.hostOf(deletedEntry.url))
                ?: deletedEntry.content.lineSequence()
                    .filterNot { CookieRepository.isComment(it.trim()) }
                    .map { CookieRepository.domainOf(it) }
                    .firstOrNull { it.isNotBlank() }
                    ?.let { CookieRepository.siteKeyOf(it) ?: it }
    }
    val next = entries.filterNot { it.id == id }
    preferences[CookieRepository.COOKIES_KEY] = CookieRepository.encode(next)
    // Removing the last entry turns cookie use off, so the flag never stays on with nothing
    // stored.
    if (next.isEmpty()) preferences[CookieRepository.USE_COOKIES_KEY] = false
    remainingEntries.element = next
    remainingUseCookies.element = preferences[CookieRepository.USE_COOKIES_KEY] ?: false
}
