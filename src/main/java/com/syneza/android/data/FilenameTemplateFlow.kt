/*
 * Exposes the filename template setting as a cold String flow: each collect re-collects source and
 * hands every snapshot to FilenameTemplateFlowCollector.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilenameTemplateFlow(
    private val source: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(FilenameTemplateFlowCollector(collector))
    }
}
