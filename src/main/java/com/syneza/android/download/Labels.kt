/*
 * Turns byte counts, second counts and language codes into short display strings; the numbers are
 * formatted with Locale.US, so decimals always use a dot.
 */
package com.syneza.android.download

import java.util.Locale

/** A byte count for people, e.g. "1.2 GB". */
fun formatFileSize(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    var value = bytes.toDouble()
    var unit = 0
    // Divides by 1024 until the value is under 1024 or the unit reaches TB, e.g. 1,288,490,189
    // bytes takes three steps and gives 1.2 GB.
    while (value >= 1024 && unit < 4) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, listOf("B", "KB", "MB", "GB", "TB")[unit])
}

/** "m:ss" or "h:mm:ss"; empty for no duration. */
fun formatDuration(seconds: Int): String = when {
    seconds <= 0 -> ""
    // e.g. 125 gives 2:05, and 3725 gives 1:02:05.
    seconds < 3600 -> String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    else -> String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}

/** The name of a language code, e.g. "en" -> "English"; the code itself when unknown. */
fun languageLabel(code: String): String = Locale.forLanguageTag(code).displayLanguage.ifBlank { code }
