package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CookieRepositoryUserAgentCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An unset user agent is emitted as an empty string, never null.
        collector.emit((value as Preferences)[CookieRepository.USER_AGENT_KEY].orEmpty())
    }
}
