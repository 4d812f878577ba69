/*
 * Adapts a preferences flow into URI strings; each collect call subscribes upstream with its own
 * DownloadTreeUriCollector wrapping the given collector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadTreeUriFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(DownloadTreeUriCollector(collector))
    }
}
