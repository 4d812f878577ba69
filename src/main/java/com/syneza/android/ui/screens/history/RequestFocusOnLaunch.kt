/*
 * Requests focus for the given requester from a suspend context.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestFocusOnLaunch(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
