package com.syneza.android.data

import androidx.datastore.preferences.core.MutablePreferences

/** Sets the dark-theme key to [isDark]. */
internal fun darkThemeEdit(isDark: Boolean): suspend (MutablePreferences) -> Unit =
    { preferences -> preferences[SettingsRepository.DARK_THEME_KEY] = isDark }
