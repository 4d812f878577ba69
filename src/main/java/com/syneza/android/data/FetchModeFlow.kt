/*
 * Maps each preference snapshot to a FetchMode; nothing is cached, so every collect re-collects
 * source and FetchModeFlowCollector converts each snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.FetchMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FetchModeFlow(
    private val source: Flow<Preferences>,
) : Flow<FetchMode> {
    override suspend fun collect(collector: FlowCollector<FetchMode>) {
        source.collect(FetchModeFlowCollector(collector))
    }
}
