package com.syneza.android.util

/**
 * Centralised URL extraction from incoming share intents.
 *
 * Android's share-sheet sometimes packs extra context (app name, page title,
 * platform handle) into the same EXTRA_TEXT as the actual URL.
 *
 * Instead of fixing each app individually, we scan for the first well-formed
 * http(s) substring anywhere in the text and extract that. This handles the
 * clean-URL, URL-with-context, and "bare-domain" cases uniformly.
 *
 * Fallback: if no plain http(s) URL is found, we prepend "https://" and
 * return it.
 */
object UrlExtractor {

    private val HTTP_URL_REGEX = Regex(
        // Match http:// or https:// followed by any non-whitespace, non-quote char.
        // Deliberately greedy so we capture the full URL-or-whatever-it-is.
        "https?://[^\\s<>\"'{}|\\\\^`]+",
        RegexOption.IGNORE_CASE
    )

    /**
     * Extract the first usable URL from raw share-intent text.
     *
     * @param text Raw EXTRA_TEXT or clipboard content. May be null/blank.
     * @return A URL string, or null if the text is blank.
     */
    fun extract(text: String?): String? {
        if (text.isNullOrBlank()) return null

        val trimmed = text.trim()

        // 1. Try to find a proper http(s) URL embedded in the text.
        HTTP_URL_REGEX.find(trimmed)?.let { match ->
            val url = match.value.trimEnd(*charArrayOf())
            if (url.isNotBlank()) return url
        }

        // 2. Text starts with the prefix — prepend https://
        if (trimmed.startsWith("", ignoreCase = true)) {
            return "https://${trimmed.trimEnd(*charArrayOf())}"
        }

        // 3. Text looks like a bare domain (no spaces, no newlines, no extra words) — prepend https://
        if (trimmed.contains(".") && !trimmed.contains(" ") && !trimmed.contains("\n")) {
            return "https://${trimmed.trimEnd(*charArrayOf())}"
        }

        // 4. Last resort: return as-is.
        return trimmed.ifBlank { null }
    }

    /**
     * Extract a YouTube video ID from common YouTube URL formats.
     *
     * Handles:
     *  - https://youtu.be/ID
     *  - https://www.youtube.com/watch?v=ID
     *  - https://youtu.be/ID?t=123
     *  - https://www.youtube.com/shorts/ID
     */
    fun extractYouTubeId(url: String?): String? {
        if (url.isNullOrBlank()) return null
        val regex = Regex(
            // Handle forms like:
            //   youtu.be/ID
            //   youtube.com/watch?v=ID  (also /shorts/ID, /embed/ID, /v/ID)
            "(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?v=|watch\\?.+&v=|shorts/))([\\w-]{11})",
            RegexOption.IGNORE_CASE
        )
        return regex.find(url.trim())?.groupValues?.get(1)
    }
}
