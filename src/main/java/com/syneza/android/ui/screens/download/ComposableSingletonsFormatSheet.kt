/*
 * Top-level composable lambdas that each draw one fixed piece of UI: a bold or semi-bold localized
 * text label, or a Material icon. Each is created once at file load, so every caller shares the
 * same lambda instance and passes it where a composable slot is expected.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syneza.android.R

/**
 * The text gets 18dp of horizontal padding and vertical centring from the Row, with the theme's
 * onSurface colour and labelLarge style.
 */
val openLinkLabel: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(horizontal = 18.dp), verticalAlignment =
            Alignment.CenterVertically) {
            // The string is looked up during composition, so it follows the current locale.
            Text(stringResource(id = R.string.format_sheet_play),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurface, fontWeight =
                FontWeight.SemiBold)
        }
    }

val audioTabLabel: @Composable () -> Unit = {
        Text(stringResource(id = R.string.format_sheet_tab_audio),
            fontWeight = FontWeight.SemiBold)
    }

val videoTabLabel: @Composable () -> Unit = {
        Text(stringResource(id = R.string.format_sheet_tab_video),
            fontWeight = FontWeight.SemiBold)
    }

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it; the
 * folder icon below keeps Icon's default size.
 */
val checkIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Check, contentDescription = null,
            modifier = Modifier.size(18.dp))
    }

val folderIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Folder, contentDescription = null)
    }

val saveLocationTitle: @Composable () -> Unit = {
        Text(stringResource(id = R.string.format_sheet_save_location_title),
            fontWeight = FontWeight.Bold)
    }

/**
 * The RowScope receiver lets these lambdas fill slots typed RowScope.() -> Unit, such as Material3
 * button content.
 */
val openFolderLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.format_sheet_open_folder))
    }

val resetLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.format_sheet_reset))
    }

val changeLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.format_sheet_change))
    }
