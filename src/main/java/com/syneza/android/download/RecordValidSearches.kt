/*
 * Saves each valid search term to search history unless incognito mode is on.
 */
package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import kotlinx.coroutines.flow.first

internal suspend fun recordValidSearches(app: HazelApp, valid: List<String>) {
    // first() reads only the current incognito value, and when it is true nothing is recorded.
    if (SettingsRepository.getIncognito(app).first()) return
    // Terms are recorded one at a time in list order, with duplicates passed on as given.
    valid.forEach { SearchHistoryRepository.record(app, it) }
}
