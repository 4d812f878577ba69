/*
 * Callable that, when invoked, stores its entry in a Compose state holder as the entry awaiting
 * deletion.
 */
package com.syneza.android.ui.screens.cookies

import androidx.compose.runtime.MutableState
import com.syneza.android.data.CookieEntry

internal class SetPendingDelete(private val entry: CookieEntry, private val pendingDelete: MutableState<CookieEntry?>) : () -> Unit {
    override fun invoke() {
        pendingDelete.value = entry
    }
}
