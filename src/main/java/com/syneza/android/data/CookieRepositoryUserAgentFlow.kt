/*
 * Presents the preferences flow as a flow of user-agent strings: collecting it collects the
 * upstream through a collector that maps each snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CookieRepositoryUserAgentFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(CookieRepositoryUserAgentCollector(collector))
    }
}
