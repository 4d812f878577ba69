/*
 * Passes the FetchMode to SettingsRepository unchanged, with no validation or state of its own.
 * The radio-button variant makes the identical write.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.FetchMode

/**
 * Persists the chosen fetch mode; suspends, so call it from a coroutine.
 */
internal suspend fun setFetchModeFromRow(context: Context, mode: FetchMode) {
    SettingsRepository.setFetchMode(context, mode)
}
