/*
 * Exposes a Preferences flow as a flow of cookie-entry lists; every collection wraps the caller's
 * collector in CookieEntriesCollector, so decoding happens per snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CookieEntriesFlow(private val upstream: Flow<Preferences>) : Flow<List<CookieEntry>> {
    override suspend fun collect(collector: FlowCollector<List<CookieEntry>>) {
        upstream.collect(CookieEntriesCollector(collector))
    }
}
