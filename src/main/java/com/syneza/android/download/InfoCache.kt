package com.syneza.android.download

import java.util.concurrent.ConcurrentHashMap

/** The info JSON text and parsed [MediaInfo] last read per url, kept in memory. */
object InfoCache {
    private val entries = ConcurrentHashMap<String, Pair<String, MediaInfo>>()

    fun put(url: String, infoJson: String, info: MediaInfo) {
        entries[url] = infoJson to info
    }

    fun infoJsonFor(url: String): String? = entries[url]?.first

    fun metadataFor(url: String): MediaInfo? = entries[url]?.second

    fun invalidate(url: String) {
        entries.remove(url)
    }

    fun clear() = entries.clear()
}
