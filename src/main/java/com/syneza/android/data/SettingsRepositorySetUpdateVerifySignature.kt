package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the verify-signature flag exactly as given on the passed preferences object.
 */
internal fun applyUpdateVerifySignature(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.UPDATE_VERIFY_SIGNATURE_KEY] = enabled
}
