package com.syneza.android.ui.screens.more

import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the install trigger on every emission.
 */
internal class HazelUpdateInstallCollector(
    private val triggerInstall: () -> Unit,
) : FlowCollector<Unit> {
    /**
     * The Unit value is ignored, so every emission, repeats included, triggers install.
     */
    override suspend fun emit(value: Unit) {
        triggerInstall()
    }
}
