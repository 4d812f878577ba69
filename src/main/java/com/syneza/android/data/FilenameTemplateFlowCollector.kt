/*
 * Forwards the filename template from every preference snapshot, even an unchanged one; an unset
 * key falls back to the fixed default template.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class FilenameTemplateFlowCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.FILENAME_TEMPLATE_KEY] ?: "%(title)s.%(ext)s")
    }
}
