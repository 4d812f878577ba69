/*
 * Turns preference snapshots into the dark-theme setting, emitting one value per snapshot and null
 * while unset.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Dark-theme preference, `null` when unset. */
class DarkThemeFlow(private val upstream: Flow<Preferences>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Each collect wraps the caller's collector anew, so collections share no state.
        upstream.collect(DarkThemeMapCollector(collector))
    }
}
