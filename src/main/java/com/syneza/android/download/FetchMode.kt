package com.syneza.android.download

import com.syneza.android.R

/**
 * How thorough the app is when reading a download link from the network.
 *
 * Each mode sets the socket timeout in seconds and the number of retries: more time and
 * more retries give a slow network a better chance, but cost more waiting on failure.
 */
enum class FetchMode(
    val labelRes: Int,
    val descriptionRes: Int,
    val socketTimeoutSeconds: Int,
    val retries: Int,
) {
    /**
     * Numbers are timeout seconds, then retries; FAST gives up soonest.
     */
    FAST(R.string.fetch_mode_fast_label, R.string.fetch_mode_fast_description, 5, 1),
    BALANCED(R.string.fetch_mode_balanced_label, R.string.fetch_mode_balanced_description, 10, 3),
    THOROUGH(R.string.fetch_mode_thorough_label, R.string.fetch_mode_thorough_description, 20, 10),
    ;

    companion object {
        val DEFAULT = BALANCED

        /**
         * Names match exactly and case-sensitively; null or unknown falls back to BALANCED, so
         * fromName("fast") returns BALANCED.
         */
        fun fromName(name: String?): FetchMode = entries.firstOrNull { it.name == name } ?: DEFAULT
    }
}
