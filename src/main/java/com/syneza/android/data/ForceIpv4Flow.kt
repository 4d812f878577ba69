/*
 * Exposes the FORCE_IPV4_KEY setting as a cold Boolean flow; each collect re-collects source
 * through a ForceIpv4FlowCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ForceIpv4Flow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ForceIpv4FlowCollector(collector))
    }
}
