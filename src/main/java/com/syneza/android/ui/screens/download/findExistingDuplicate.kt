package com.syneza.android.ui.screens.download

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.util.LinkKey

import kotlin.Pair

/**
 * If any link was already downloaded and its file still exists, ask the user to confirm the duplicate before fetching.
 * Otherwise fetch straight.
 */
suspend fun findExistingDuplicate(
    links: List<String>,
    downloadViewModel: DownloadViewModel,
    history: State<List<HistoryEntry>>,
    context: Context,
    homePastePendingDupe: MutableState<Pair<List<String>, HistoryEntry>?>,
    cameFromShare: MutableState<Boolean>
) {
    // Per link: the first history entry with the same media, kept only if its file still exists.
    val existing = links.firstNotNullOfOrNull { url ->
        history.value.firstOrNull { LinkKey.sameMedia(it.url, url) }
            ?.takeIf { DownloadHistoryRepository.fileExists(context, it) }
    }
    // Only the first link with a live duplicate is kept, but all links are stored so the
    // confirmation can still fetch the whole batch.
    if (existing != null) homePastePendingDupe.value = links to existing
    else {
        // Reset only when fetching straight; the duplicate path leaves this flag unchanged.
        cameFromShare.value = false
        downloadViewModel.fetchAll(links)
    }
}
