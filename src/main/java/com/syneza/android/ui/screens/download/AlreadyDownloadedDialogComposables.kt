/*
 * Supplies the localized text for a dialog about an item already downloaded: one bold large title
 * and three labels callable only inside a Row scope, each reading its string resource and
 * differing only in emphasis.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.syneza.android.R

@Composable
fun AlreadyDownloadedTitle() {
    Text(
        text = stringResource(R.string.already_downloaded_title),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The muted onSurfaceVariant color sets this option apart from the two labels below, which keep
 * the default color and only add weight.
 */
@Composable
fun RowScope.AlreadyDownloadedKeepLabel() {
    Text(
        text = stringResource(R.string.already_downloaded_keep),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Medium weight, one step lighter than the SemiBold download-again label.
 */
@Composable
fun RowScope.AlreadyDownloadedPlayLabel() {
    Text(
        text = stringResource(R.string.already_downloaded_play),
        fontWeight = FontWeight.Medium,
    )
}

@Composable
fun RowScope.AlreadyDownloadedDownloadAgainLabel() {
    Text(
        text = stringResource(R.string.already_downloaded_download_again),
        fontWeight = FontWeight.SemiBold,
    )
}
