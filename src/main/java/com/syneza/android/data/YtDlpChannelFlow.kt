/*
 * Turns preference snapshots into the yt-dlp channel name through YtDlpChannelMapCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Stored yt-dlp update channel name, default "Stable". */
class YtDlpChannelFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Upstream is collected anew on each collect; nothing is kept between collections.
        upstream.collect(YtDlpChannelMapCollector(collector))
    }
}
