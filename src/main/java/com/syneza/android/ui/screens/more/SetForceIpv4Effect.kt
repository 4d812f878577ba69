/*
 * Suspending wrapper that stores the caller's force-IPv4 flag through SettingsRepository.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import com.syneza.android.data.SettingsRepository

internal suspend fun setForceIpv4Effect(context: Context, enabled: Boolean) {
    SettingsRepository.setForceIpv4(context, enabled)
}
