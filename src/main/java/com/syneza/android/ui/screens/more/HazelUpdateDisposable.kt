/*
 * Returned from a Compose DisposableEffect so that the held observer is detached from the owner's
 * lifecycle when the effect is disposed.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HazelUpdateDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Removes only this observer; any other observers stay registered.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
