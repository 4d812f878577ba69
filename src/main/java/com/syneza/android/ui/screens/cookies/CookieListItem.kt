/*
 * Renders one cookie entry as a row. Edit and delete only store the entry in shared state for the
 * caller to act on. The action launches a coroutine that asks the repository whether cookies exist
 * for the entry's URL, then shows a toast with the result.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.syneza.android.R
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun CookieListItem(
    index: Int,
    items: List<CookieEntry>,
    coroutineScope: CoroutineScope,
    context: Context,
    useCookies: State<Boolean>,
    editing: MutableState<CookieEntry?>,
    pendingDelete: MutableState<CookieEntry?>,
) {
    // index must be inside items, or this throws IndexOutOfBoundsException.
    val entry = items[index]
    // useCookies.value is read during composition, so the row recomposes when that state changes.
    CookieRow(
        entry = entry,
        useCookies = useCookies.value,
        onEdit = { editing.value = entry },
        onDelete = { pendingDelete.value = entry },
        onAction = {
            coroutineScope.launch {
                // A site with no cookie file for its links shows the load-failure toast instead of the
                // entry's title.
                if (CookieRepository.accessFor(context, entry.url).hasCookies) {
                    toast(context, context.getString(R.string.cookies_toast_next_download_using, entry.title))
                } else {
                    toast(context, context.getString(R.string.cookies_toast_cookie_load_failed))
                }
            }
        },
    )
}
