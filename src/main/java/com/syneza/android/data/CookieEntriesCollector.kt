/*
 * Adapts a Preferences collector so each emitted snapshot is decoded from COOKIES_KEY into cookie
 * entries and passed downstream.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CookieEntriesCollector(
    private val downstream: FlowCollector<List<CookieEntry>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(CookieRepository.decode(value[CookieRepository.COOKIES_KEY]))
    }
}
