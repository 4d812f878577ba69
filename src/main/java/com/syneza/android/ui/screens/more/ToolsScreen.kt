/*
 * Shows the Tools page as a SettingsPage holding one muted empty-state message. Back reaches
 * onBack through the frame's bar button and the system back handler.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R

/** The Tools page opened from Home; it lists no tool yet. */
@Composable
fun ToolsScreen(onBack: () -> Unit) = SettingsPage(stringResource(R.string.tools_title), onBack, ComposableSingletonsToolsScreen.backIcon) {
    // The 24dp padding is wider than the 16dp other pages use.
    Text(stringResource(R.string.tools_empty), Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
}
