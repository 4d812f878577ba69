/*
 * Turns preference snapshots into the update-available flag, emitting one Boolean per upstream
 * snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the update-available flag, defaulting to `false`. */
class YtDlpUpdateAvailableFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Suspends until the upstream collection ends or is cancelled.
        upstream.collect(YtDlpUpdateAvailableMapCollector(collector))
    }
}
