/*
 * Exposes a preferences flow as DownloadOptions; each collect call wraps its collector in a new
 * DownloadOptionsCollector, so mapping runs lazily per subscriber.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.DownloadOptions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadOptionsFlow(
    private val upstream: Flow<Preferences>
) : Flow<DownloadOptions> {
    override suspend fun collect(collector: FlowCollector<DownloadOptions>) {
        upstream.collect(DownloadOptionsCollector(collector))
    }
}
