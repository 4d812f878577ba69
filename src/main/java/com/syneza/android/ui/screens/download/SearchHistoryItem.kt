/*
 * Renders one search-history entry and connects its three actions: search, fill and delete.
 * Searching first writes the URL into the shared text state and then calls submitSearch, so that
 * call reads the chosen entry. Filling only writes the text state and starts nothing. Deleting
 * removes the entry through the repository on the IO dispatcher. All three lambdas are remembered,
 * so HistoryRow gets the same instances across recompositions until their keys change.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syneza.android.HazelApp
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SearchHistoryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// ── Search history row ────────────────────────────────────────────────────

@Composable
internal fun LazyItemScope.SearchHistoryItem(
    index: Int,
    items: List<String>,
    scope: CoroutineScope,
    downloaded: State<List<HistoryEntry>>,
    context: Context,
    keyboard: SoftwareKeyboardController?,
    onSearch: (List<String>) -> Unit,
    text: MutableState<String>,
    queued: MutableState<List<String>>,
    pendingDuplicate: MutableState<Pair<List<String>, HistoryEntry>?>,
) {
    // This throws if index is outside items.
    val url = items[index]
    // The lambda is rebuilt only when one of these keys changes. Otherwise the existing instance
    // is reused.
    val onHistoryClick = remember(url, scope, downloaded, context, keyboard, onSearch) {
        {
            text.value = url
            submitSearch(scope, queued, text, downloaded, context, pendingDuplicate, keyboard, onSearch)
        }
    }
    val onHistoryFill = remember(url) {
        { text.value = url }
    }
    val onHistoryDelete: () -> Unit = remember(context, url) {
        {
            // Removal runs in the app scope so it survives leaving the screen
            HazelApp.instance.applicationScope.launch(Dispatchers.IO) {
                // The application context is passed so the launched coroutine keeps no reference
                // to this screen's context.
                SearchHistoryRepository.remove(context.applicationContext, url)
            }
        }
    }
    // The callbacks are passed in the order search, fill, delete.
    HistoryRow(url, onHistoryClick, onHistoryFill, onHistoryDelete)
}
