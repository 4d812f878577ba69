/*
 * Reads QUICK_IS_VIDEO_KEY from each preferences snapshot and forwards it, even when it equals the
 * previous value.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class QuickIsVideoCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as true, so only a stored false gives false.
        collector.emit(value[SettingsRepository.QUICK_IS_VIDEO_KEY] ?: true)
    }
}
