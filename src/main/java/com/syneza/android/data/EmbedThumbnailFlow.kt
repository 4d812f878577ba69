/*
 * Turns preference snapshots into a Boolean stream; every collect starts a fresh collection of
 * source, routed through an EmbedThumbnailCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmbedThumbnailFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(EmbedThumbnailCollector(collector))
    }
}
