/*
 * A cold Boolean flow: each collect call collects the preferences flow anew through
 * QuickIsVideoCollector, so every snapshot yields one flag.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QuickIsVideoMappedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(QuickIsVideoCollector(collector))
    }
}
