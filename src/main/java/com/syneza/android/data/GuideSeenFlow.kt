/*
 * Exposes the GUIDE_SEEN_KEY setting as a cold Boolean flow; each collect re-collects source
 * through a GuideSeenFlowCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuideSeenFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(GuideSeenFlowCollector(collector))
    }
}
