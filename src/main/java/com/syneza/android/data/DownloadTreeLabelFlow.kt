/*
 * Adapts a preferences flow into label strings by collecting upstream through a new
 * DownloadTreeLabelCollector for each downstream collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadTreeLabelFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(DownloadTreeLabelCollector(collector))
    }
}
