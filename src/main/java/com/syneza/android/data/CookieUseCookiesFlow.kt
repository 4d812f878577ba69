/*
 * Exposes a Preferences flow as a Boolean flow of the use-cookies flag; each collection wraps the
 * given collector in CookieUseCookiesCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CookieUseCookiesFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CookieUseCookiesCollector(collector))
    }
}
