/*
 * Turns a preferences flow into accent color strings by collecting upstream through a fresh
 * AccentColorCollector for every downstream collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccentColorFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(AccentColorCollector(collector))
    }
}
