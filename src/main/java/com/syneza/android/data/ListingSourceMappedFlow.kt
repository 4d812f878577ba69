/*
 * A cold ListingSource flow: each collect call collects the preferences flow anew through
 * ListingSourceCollector, and it finishes only when that flow does.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.extractor.ListingSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListingSourceMappedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<ListingSource> {
    override suspend fun collect(collector: FlowCollector<ListingSource>) {
        upstream.collect(ListingSourceCollector(collector))
    }
}
