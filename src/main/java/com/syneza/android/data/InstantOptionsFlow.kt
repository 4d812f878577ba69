/*
 * Turns a preferences flow into a flow of instant DownloadOptions via InstantOptionsCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import com.syneza.android.download.DownloadOptions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstantOptionsFlow(private val upstream: Flow<Preferences>) : Flow<DownloadOptions> {
    /**
     * Every upstream snapshot yields one DownloadOptions value, even when only unrelated keys
     * changed.
     */
    override suspend fun collect(collector: FlowCollector<DownloadOptions>) =
        upstream.collect(InstantOptionsCollector(collector))
}
