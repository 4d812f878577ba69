/*
 * A cold Boolean flow: each collect call collects the preferences flow anew through
 * UpdateAutoDownloadCollector, emitting one flag per snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateAutoDownloadMappedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(UpdateAutoDownloadCollector(collector))
    }
}
