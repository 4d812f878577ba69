/*
 * Maps each preference snapshot to the stored channel name and emits it downstream.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/** Emits the yt-dlp channel preference, defaulting to `"Stable"`. */
class YtDlpChannelMapCollector(private val downstream: FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key emits "Stable"; any stored string, even an unrecognised one, passes through
        // unchanged.
        downstream.emit(value[SettingsRepository.YTDLP_CHANNEL_KEY] ?: "Stable")
    }
}
