/*
 * Suspends until SettingsRepository has stored the FetchMode. It adds no checks, state or
 * conversion of its own, so it must be called from a coroutine.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.FetchMode

/**
 * Same write as setFetchModeFromRow: stores the mode through SettingsRepository.
 */
internal suspend fun setFetchModeFromRadioButton(context: Context, mode: FetchMode) {
    SettingsRepository.setFetchMode(context, mode)
}
