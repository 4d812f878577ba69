/*
 * Keeps, per url, the info JSON text and its parsed MediaInfo in a concurrent map, and mirrors the
 * JSON to a file named from the url's hash so a download can be given a path. put fills the map
 * and writes the file. Every file lookup rewrites the file from the map, so the map is what
 * counts. invalidate drops both.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The info JSON text and parsed [MediaInfo] last read per url, kept in memory; the JSON is also kept
 * as a file under cacheDir/info (the link data), which a download hands to yt-dlp.
 */
object InfoCache {
    private val entries = ConcurrentHashMap<String, Pair<String, MediaInfo>>()

    fun put(url: String, infoJson: String, info: MediaInfo) {
        entries[url] = infoJson to info
        // Writes the file now; the returned File is not needed here.
        infoJsonFileFor(url)
    }

    fun infoJsonFor(url: String): String? = entries[url]?.first

    /** The file of [url]'s info JSON, written again should the folder have been emptied; null when none is held. */
    fun infoJsonFileFor(url: String): File? = infoJsonFor(url)?.let { json ->
        fileFor(url).apply { parentFile?.mkdirs(); writeText(json) }
    }

    fun metadataFor(url: String): MediaInfo? = entries[url]?.second

    fun invalidate(url: String) {
        entries.remove(url)
        fileFor(url).delete()
    }

    fun clear() = entries.clear()

    /**
     * The name is the url's hashCode in hex, e.g. a hash of 255 gives info/ff.json; a negative
     * hash gives eight hex digits.
     */
    private fun fileFor(url: String) = File(HazelApp.instance.cacheDir, "info/${Integer.toHexString(url.hashCode())}.json")
}
