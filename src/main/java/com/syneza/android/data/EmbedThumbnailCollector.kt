/*
 * Emits the embed-thumbnail flag for each preferences snapshot, defaulting to false when the key
 * has never been written.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class EmbedThumbnailCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.EMBED_THUMBNAIL_KEY] ?: false)
    }
}
