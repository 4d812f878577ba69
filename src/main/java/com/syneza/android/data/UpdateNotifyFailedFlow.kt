/*
 * Turns a Preferences flow into a Boolean flow by collecting the source through
 * UpdateNotifyFailedCollector again on every collect call.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdateNotifyFailedFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(UpdateNotifyFailedCollector(collector))
    }
}
