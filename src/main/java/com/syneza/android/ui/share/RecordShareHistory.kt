package com.syneza.android.ui.share

import android.content.Context
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import kotlinx.coroutines.flow.first

/**
 * Records a shared URL in search history unless incognito mode is on.
 */
suspend fun recordShareHistory(app: Context, url: String) {
    // Only the current incognito value is read; first() stops collecting after one emission.
    if (!SettingsRepository.getIncognito(app).first()) {
        SearchHistoryRepository.record(app, url)
    }
}
