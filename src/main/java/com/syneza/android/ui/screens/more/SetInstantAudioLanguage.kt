/*
 * Saves an instant audio language code through SettingsRepository, suspending until the repository
 * call completes.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun setInstantAudioLanguage(context: Context, code: String?) {
    // A null code is passed on as an empty string, so the repository always receives a non-null
    // value.
    SettingsRepository.setInstantAudioLanguage(context, code ?: "")
}
