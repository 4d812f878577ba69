/*
 * Exposes the channel setting as a string flow by wrapping each upstream collection in
 * HazelChannelCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HazelChannelFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    /**
     * Each collect call starts its own upstream collection.
     */
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(HazelChannelCollector(collector))
}
