/*
 * Suspends until SettingsRepository stores the ListingSource exactly as it was given. Nothing is
 * checked or changed first, so the repository alone decides how the value is kept.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.extractor.ListingSource

/**
 * Same write as setListingSourceFromRow: stores the source through SettingsRepository.
 */
internal suspend fun setListingSourceFromRadioButton(context: Context, source: ListingSource) {
    SettingsRepository.setListingSource(context, source)
}
