package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences
import com.syneza.android.download.extractor.ListingSource

/**
 * Stores only the source's name string under the listing-source key, replacing any earlier value.
 */
internal fun applyListingSource(preferences: MutablePreferences, source: ListingSource) {
    preferences[SettingsRepository.LISTING_SOURCE_KEY] = source.name
}
