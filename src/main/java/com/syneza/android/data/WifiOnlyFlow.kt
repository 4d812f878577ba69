/*
 * Turns preference snapshots into the Wi-Fi-only setting; the mapping collector supplies the false
 * default.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the Wi-Fi-only preference, defaulting to `false`. */
class WifiOnlyFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A new mapping collector per collect keeps separate collections independent.
        upstream.collect(WifiOnlyMapCollector(collector))
    }
}
