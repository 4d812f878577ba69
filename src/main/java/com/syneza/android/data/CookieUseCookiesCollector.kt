/*
 * Forwards the USE_COOKIES_KEY flag from each emitted Preferences snapshot downstream, treating a
 * missing key as false.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CookieUseCookiesCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[CookieRepository.USE_COOKIES_KEY] ?: false)
    }
}
