/*
 * Maps each preferences snapshot it receives to a ListingSource and passes it on, one emission per
 * snapshot.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.extractor.ListingSource

import kotlinx.coroutines.flow.FlowCollector

internal class ListingSourceCollector(
    private val collector: FlowCollector<ListingSource>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key is unset, fromName receives a null name.
        collector.emit(ListingSource.fromName(value[SettingsRepository.LISTING_SOURCE_KEY]))
    }
}
