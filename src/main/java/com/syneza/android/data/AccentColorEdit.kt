package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/** Sets the accent-colour key to [name]. */
internal fun accentColorEdit(name: String): suspend (MutablePreferences) -> Unit =
    { preferences -> preferences[SettingsRepository.ACCENT_COLOR_KEY] = name }
