package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.FetchMode

/**
 * Same write as setFetchModeEffect: stores the mode through SettingsRepository.
 */
internal suspend fun setFetchModeEffectAlt(context: Context, mode: FetchMode) {
    SettingsRepository.setFetchMode(context, mode)
}
