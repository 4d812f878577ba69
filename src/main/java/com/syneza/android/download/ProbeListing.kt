/*
 * Expands one link into its media entries through the view model, after first looking up the
 * access data stored for that link.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.CookieRepository
import com.syneza.android.download.extractor.ListingSource
import java.util.concurrent.CancellationException

// Any failure other than cancellation is remembered in lastFailure and yields an empty list.
internal suspend fun probeListing(
    model: DownloadViewModel,
    link: String,
    app: HazelApp,
    mode: FetchMode,
    forceIpv4: Boolean,
    source: ListingSource,
    index: Int,
    lastFailure: (String) -> Unit,
): List<MediaInfo> = runCatching {
    val access = CookieRepository.accessFor(app, link)
    // The last argument tags this probe by its index, so index 3 gives the tag hazel_probe_3.
    model.expand(link, access, mode, forceIpv4, source, "hazel_probe_$index")
}.onFailure { if (it is CancellationException) throw it; lastFailure(it.message?.trim() ?: "") }.getOrElse { emptyList() }
