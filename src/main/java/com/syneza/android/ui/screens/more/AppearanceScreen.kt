/*
 * Shows the dark-theme switch and an accent-colour picker, reading both settings as flows from
 * SettingsRepository and writing changes back in coroutines tied to this composition. What is on
 * screen comes only from the flows, so a tap shows its effect once the repository emits the stored
 * value. The picker is a dialog toggled by saveable state, so it stays open across rotation.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow
import com.syneza.android.ui.theme.accentColors
import kotlinx.coroutines.launch

/** Appearance: dark theme and accent colour; MainActivity's theme reads both, so the app follows at once. */
@Composable
internal fun AppearanceScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Until the flow emits, the first accent's name is shown, so the row can briefly read that
    // name even when another accent is stored.
    val accentName by SettingsRepository.getAccentColor(context).collectAsState(accentColors.first().name)
    val darkTheme by SettingsRepository.getDarkTheme(context).collectAsState(null)
    // A null stored value means no choice was made, so the switch mirrors the system mode; for
    // example, null on a device in dark mode shows the switch on.
    val dark = darkTheme ?: isSystemInDarkTheme()
    var picker by rememberSaveable { mutableStateOf(false) }
    SettingsPage(stringResource(R.string.appearance_title), onBack, { BackIcon(stringResource(R.string.appearance_back)) }) {
        SwitchRow(stringResource(R.string.appearance_dark_theme), null, dark) {
            // Toggling stores an explicit true or false, after which the system mode no longer
            // decides the switch.
            scope.launch { SettingsRepository.setDarkTheme(context, it) }
        }
        // The accent row only opens the picker; the stored accent changes inside the dialog.
        SettingRow(stringResource(R.string.appearance_accent_color), accentName, { picker = true })
    }
    if (picker) {
        AlertDialog(
            onDismissRequest = { picker = false },
            title = { Text(stringResource(R.string.accent_picker_title)) },
            text = {
                Column {
                    // Each swatch is drawn in the light or dark variant that matches the theme in
                    // effect. Tapping a swatch saves it but leaves the dialog open, and only
                    // dismissal or the close button hides it.
                    accentColors.forEach { accent ->
                        SettingRow(
                            accent.name,
                            null,
                            { scope.launch { SettingsRepository.setAccentColor(context, accent.name) } },
                            leading = { Box(Modifier.size(24.dp).background(if (dark) accent.dark else accent.light, CircleShape)) },
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { picker = false }) { Text(stringResource(R.string.accent_picker_close)) } },
        )
    }
}
