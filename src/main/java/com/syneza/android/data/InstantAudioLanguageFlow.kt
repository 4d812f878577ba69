/*
 * Wraps a preferences flow so collectors receive only the instant audio language string.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstantAudioLanguageFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    /**
     * Collection suspends for as long as the upstream flow keeps running.
     */
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(InstantAudioLanguageCollector(collector))
}
