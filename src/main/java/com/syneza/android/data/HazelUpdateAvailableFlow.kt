/*
 * Presents the update-available flag as a boolean flow, reading upstream preferences through
 * HazelUpdateAvailableCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HazelUpdateAvailableFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    /**
     * Nothing is cached, and each collector triggers its own upstream collect.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(HazelUpdateAvailableCollector(collector))
}
