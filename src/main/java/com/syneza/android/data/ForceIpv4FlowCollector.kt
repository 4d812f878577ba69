/*
 * Forwards the FORCE_IPV4_KEY value from every preference snapshot, repeating unchanged values; an
 * unset key is reported as false.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class ForceIpv4FlowCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[SettingsRepository.FORCE_IPV4_KEY] ?: false)
    }
}
