package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.extractor.ListingSource
import com.syneza.android.download.extractor.NewPipeLister
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Resolves the full format list for [info] and patches the result into [DownloadState.results] and, when it
 * still shows this item, the detail view's info. Failures are ignored; the url is always cleared from
 * the in-flight set.
 */
internal fun DownloadViewModel.resolveFormats(info: MediaInfo) {
    // One lookup per url at a time; the set is emptied again when it ends.
    if (!formatsInFlight.add(info.url)) return
    scope.launch { resolveFormatsNow(info) }
}

private suspend fun DownloadViewModel.resolveFormatsNow(info: MediaInfo) {
    val context = HazelApp.instance
    val source = SettingsRepository.getListingSource(context).first()
    val access = CookieRepository.accessFor(context, info.url)
    // Any exception, including from the settings reads inside, yields null. The url is still
    // cleared from formatsInFlight before the early return.
    val resolved: MediaInfo = runCatching {
        // Cached metadata that already carries resolved formats needs no further lookup.
        val cached = InfoCache.metadataFor(info.url)?.takeIf { it.hasResolvedFormats }
        // This return leaves the runCatching block, not the function.
        if (cached != null) return@runCatching cached
        // In-process NewPipe lookup when it handles the URL and no cookies are needed; a missing or
        // format-less result falls through to the full probe.
        val newPipe = if (
            source == ListingSource.NEWPIPE && !access.hasCookies && NewPipeLister.handlesStream(info.url)
        ) {
            NewPipeLister.single(info.url)?.takeIf { it.hasResolvedFormats }
        } else {
            null
        }
        if (newPipe != null) return@runCatching newPipe
        // These settings are only read when the probe is actually needed.
        val fetchMode = SettingsRepository.getFetchMode(context).first()
        val forceIpv4 = SettingsRepository.getForceIpv4(context).first()
        probeWithRetry(info.url, access, fetchMode, forceIpv4, tag = "hazel_probe_formats")
    }.getOrNull()
        .also { formatsInFlight.remove(info.url) }
        ?: return
    // Keep the card's own title and thumbnail where it has them.
    val current = _state.value
    // A blank card title or null card thumbnail falls back to the resolved value.
    val merged = resolved.copy(title = info.title.ifBlank { resolved.title }, thumbnail = info.thumbnail ?: resolved.thumbnail)
    // Every result with the same url is replaced, not just the first.
    val patched = current.results.map {
        if (it.url == info.url) {
            merged
        } else it
    }
    // Only replace the detail view's info when it still shows this item.
    _state.value = current.copy(
        results = patched,
        info = if (current.info?.url != info.url) current.info else merged,
    )
}
