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
private fun CookieListItem(
    index: Int,
    items: List<CookieEntry>,
    coroutineScope: CoroutineScope,
    context: Context,
    useCookies: State<Boolean>,
    editing: MutableState<CookieEntry?>,
    pendingDelete: MutableState<CookieEntry?>,
) {
    // The callbacks below capture this entry, so they act on it even if the list later changes.
    val entry = items[index]
    CookieRow(
        entry = entry,
        useCookies = useCookies.value,
        onEdit = { editing.value = entry },
        onDelete = { pendingDelete.value = entry },
        onAction = {
            coroutineScope.launch {
                // A false result from markUsed shows the load-failure toast instead of the service
                // name.
                if (CookieRepository.markUsed(context, entry.fileName)) {
                    toast(context, context.getString(R.string.cookies_toast_next_download_using, entry.service))
                } else {
                    toast(context, context.getString(R.string.cookies_toast_cookie_load_failed))
                }
            }
        },
    )
}
