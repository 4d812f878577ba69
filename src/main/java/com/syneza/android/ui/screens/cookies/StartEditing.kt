/*
 * Callable that, when invoked, puts its entry into a Compose state holder as the entry being
 * edited.
 */
package com.syneza.android.ui.screens.cookies

import androidx.compose.runtime.MutableState
import com.syneza.android.data.CookieEntry

internal class StartEditing(private val entry: CookieEntry, private val editing: MutableState<CookieEntry?>) : () -> Unit {
    override fun invoke() {
        editing.value = entry
    }
}
