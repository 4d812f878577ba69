/*
 * Forwards each preferences snapshot's stored user-agent to the wrapped collector, emitting an
 * empty string when none is stored.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CookieRepositoryUserAgentCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[CookieRepository.USER_AGENT_KEY].orEmpty())
    }
}
