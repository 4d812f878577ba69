/*
 * Passes the height unchanged to SettingsRepository's quick max height setter, suspending until
 * that call completes.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun setQuickMaxHeight(context: Context, height: Int) {
    SettingsRepository.setQuickMaxHeight(context, height)
}
