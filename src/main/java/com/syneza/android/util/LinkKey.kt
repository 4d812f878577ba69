/*
 * Turns links into a comparison key. The key is the YouTube id when UrlExtractor finds one;
 * otherwise it is the trimmed link without its fragment, trailing slashes and scheme.
 */
package com.syneza.android.util

/** Compares links by the media they name rather than by their exact text. */
object LinkKey {
    /** Same YouTube video id, else the same link without scheme, "www.", fragment or trailing slash. */
    fun sameMedia(a: String, b: String): Boolean = key(a) == key(b)

    private fun key(url: String): String = UrlExtractor.extractYouTubeId(url)
        ?: url.trim().substringBefore('#').trimEnd('/').replace(Regex("^https?://(www\\.)?", RegexOption.IGNORE_CASE), "")
}
