/*
 * Passes the chosen ListingSource straight to SettingsRepository, with no checks or state of its
 * own. The radio-button variant makes the identical write.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.extractor.ListingSource

/**
 * Persists the chosen listing source; suspends, so call from a coroutine.
 */
internal suspend fun setListingSourceFromRow(context: Context, source: ListingSource) {
    SettingsRepository.setListingSource(context, source)
}
