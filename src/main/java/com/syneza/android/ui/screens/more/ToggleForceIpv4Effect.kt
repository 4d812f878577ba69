/*
 * Flips the force-IPv4 setting by storing the negation of the State value, which is read once when
 * called.
 */
package com.syneza.android.ui.screens.more

import android.content.Context

import androidx.compose.runtime.State

import com.syneza.android.data.SettingsRepository

internal suspend fun toggleForceIpv4Effect(context: Context, forceIpv4: State<Boolean>) {
    SettingsRepository.setForceIpv4(context, !forceIpv4.value)
}
