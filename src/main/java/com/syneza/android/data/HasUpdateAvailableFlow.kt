/*
 * Exposes the HAS_UPDATE_AVAILABLE_KEY flag as a cold Boolean flow; each collect re-collects
 * source through a HasUpdateAvailableFlowCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HasUpdateAvailableFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(HasUpdateAvailableFlowCollector(collector))
    }
}
