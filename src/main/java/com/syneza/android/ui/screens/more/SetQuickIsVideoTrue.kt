/*
 * Saves true for the quick is-video setting through SettingsRepository, suspending until that call
 * completes.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun setQuickIsVideoTrue(context: Context) {
    SettingsRepository.setQuickIsVideo(context, true)
}
