/*
 * Suspending call that records in settings that the guide has been seen.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SettingsRepository

suspend fun setGuideSeen(context: Context) {
                    SettingsRepository.setGuideSeen(context)
                }
