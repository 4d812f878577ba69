/*
 * Supplies the common frame for the screens opened from More. SettingsPage wires one onBack
 * callback to both the system back gesture and the top bar's icon, and places the content in a
 * scrolling column under the bar. BackIcon and SectionHeader are small pieces that those screens
 * place inside the frame.
 */
package com.syneza.android.ui.screens.more

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A screen opened from More: a top bar with back (the system back too) over scrolling content. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SettingsPage(
    title: String,
    onBack: () -> Unit,
    backIcon: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // While this page is composed, the system back gesture calls onBack instead of leaving the tab
    // or the activity. In MoreScreen, that call returns to the list.
    BackHandler(onBack = onBack)
    // Only the inner column scrolls, so the top bar stays fixed while long content moves beneath
    // it.
    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = { Text(title) }, navigationIcon = { IconButton(onClick = onBack, content = backIcon) })
        // The content runs in ColumnScope, so everything a screen emits stacks vertically in the
        // order it is called.
        Column(Modifier.verticalScroll(rememberScrollState()), content = content)
    }
}

/**
 * description becomes the icon's content description for accessibility services. The auto-mirrored
 * arrow flips to point the other way in right-to-left layouts.
 */
@Composable
internal fun BackIcon(description: String) = Icon(Icons.AutoMirrored.Filled.ArrowBack, description)

/** A group's title in the accent colour, with an optional line below it. */
@Composable
internal fun SectionHeader(title: String, description: String? = null) {
    Column(Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp)) {
        Text(title, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        // When no description is given, only the title line is drawn and the bottom padding sits
        // directly under it.
        description?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}
