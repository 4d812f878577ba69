/*
 * Stores the given user-agent string under its preferences key, replacing any earlier value.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

internal class CookieRepositorySetUserAgentEdit(private val userAgent: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[CookieRepository.USER_AGENT_KEY] = userAgent
    }
}
