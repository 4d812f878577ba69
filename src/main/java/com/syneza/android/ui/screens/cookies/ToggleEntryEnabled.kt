/*
 * Handler for a Boolean change that binds a scope, context and entry, and hands each new value to
 * setEntryEnabled.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import com.syneza.android.data.CookieEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleEntryEnabled(
    private val scope: CoroutineScope,
    private val context: Context,
    private val entry: CookieEntry
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Launching keeps the handler non-suspending; each call starts a separate coroutine in the
        // given scope.
        scope.launch { setEntryEnabled(context, entry, enabled) }
    }
}
