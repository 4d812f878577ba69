/*
 * Adapts a preferences flow into an incognito boolean flow, using a new IncognitoCollector for
 * each collection.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IncognitoFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    /**
     * Emissions follow upstream one for one, and repeated equal values are not filtered out.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(IncognitoCollector(collector))
}
