/*
 * A cold Int flow: each collect call collects the preferences flow anew through
 * QuickMaxHeightCollector, emitting one height per snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QuickMaxHeightMappedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(QuickMaxHeightCollector(collector))
    }
}
