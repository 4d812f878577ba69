/*
 * Lists the engines that can read a link first, each with its label and description string
 * resources; fromName turns a stored name back into a value.
 */
package com.syneza.android.download.extractor

import com.syneza.android.R

/** What lists a link's items and formats first: NewPipe in-process, or yt-dlp. */
enum class ListingSource(val labelRes: Int, val descriptionRes: Int) {
    NEWPIPE(R.string.listing_source_newpipe_label, R.string.listing_source_newpipe_description),
    YTDLP(R.string.listing_source_ytdlp_label, R.string.listing_source_ytdlp_description),
    ;

    /**
     * Matching uses the exact enum name, so a name in different case also falls back to NEWPIPE.
     */
    companion object {
        /** Null or unknown names fall back to NEWPIPE. */
        fun fromName(name: String?): ListingSource = entries.firstOrNull { it.name == name } ?: NEWPIPE
    }
}
