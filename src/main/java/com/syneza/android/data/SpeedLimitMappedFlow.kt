/*
 * A cold String flow: each collect call collects the preferences flow anew through
 * SpeedLimitCollector, so each snapshot emits one limit string.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpeedLimitMappedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SpeedLimitCollector(collector))
    }
}
