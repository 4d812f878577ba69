/*
 * Holds the history screen's fixed icon and label content as composable lambdas created once in a
 * singleton. Callers therefore pass the same lambda instance each time instead of building a new
 * one on every recomposition. Strings are looked up through stringResource inside each lambda, so
 * they are read at composition time and follow the current configuration. Lambdas with a RowScope
 * receiver fit row-shaped slots such as button content, where children sit side by side. The plain
 * ones fit slots without a receiver. None holds state, so they may be invoked in any order and any
 * number of times.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syneza.android.R

/** Shared composable lambdas (icons and labels) used by the history screen. */
internal object ComposableSingletonsHistoryScreen {
    /**
     * A null contentDescription marks the check as decorative, so accessibility services skip it.
     * Its 18dp size is smaller than the 22dp toolbar icons.
     */
    internal val downloadingChipCheck: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
    /**
     * The sort and menu icons carry a string description so accessibility services can announce
     * them. At 22dp they are slightly larger than the 18dp chip and search icons.
     */
    internal val sortIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.Sort,
            contentDescription = stringResource(R.string.history_sort_action),
            modifier = Modifier.size(22.dp)
        )
    }
    /**
     * Built the same way as downloadingChipCheck but kept as its own instance, so either can
     * change without affecting the other.
     */
    internal val failedChipCheck: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
    /**
     * Same description-plus-22dp pattern as sortIcon, using the vertical-dots glyph.
     */
    internal val menuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.history_menu_action),
            modifier = Modifier.size(22.dp)
        )
    }
    /**
     * Plain Text with no explicit style, so the enclosing component supplies typography and color.
     */
    internal val clearHistoryLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_menu_clear))
    }
    internal val clearQueueLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_queue_clear_all))
    }
    internal val emptyQueueTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.history_empty_downloading_queue))
    }
    /**
     * Uses the same string as clearFailedButtonLabel but without the error color or labelMedium
     * style, so it takes the default look of the slot it is placed in.
     */
    internal val clearFailedMenuLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_failed_clear_all))
    }
    /**
     * Tinted with the theme's onSurfaceVariant, so the icon color follows the active color scheme
     * rather than a fixed value.
     */
    internal val clearQueryIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = stringResource(R.string.history_search_clear),
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    /**
     * Identical to clearQueryIcon, including its description string. As a separate val, it can
     * diverge without touching the other.
     */
    internal val closeSearchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = stringResource(R.string.history_search_clear),
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    /**
     * The RowScope receiver lays out icon, 6dp spacer and text left to right. The icon is
     * decorative because the text already names the action.
     */
    internal val copyLogLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(stringResource(R.string.history_failed_copy_log))
    }
    /**
     * Reuses the clear-dialog cancel string, so changing that resource changes this label too.
     */
    internal val logDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_clear_dialog_cancel))
    }
    /**
     * Bold weight is passed alongside titleLarge and takes precedence over the weight that style
     * defines.
     */
    internal val errorLogTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.history_failed_error_log),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
    internal val clearDialogConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_clear_dialog_confirm))
    }
    internal val clearDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_clear_dialog_cancel))
    }
    internal val clearDialogBody: @Composable () -> Unit = {
        Text(stringResource(R.string.history_clear_dialog_body))
    }
    /**
     * The error color sets cancelling apart, while keepDownloadLabel keeps the default color.
     */
    internal val cancelDownloadLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.download_cancel_action),
            color = MaterialTheme.colorScheme.error
        )
    }
    internal val keepDownloadLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.download_cancel_dialog_dismiss))
    }
    internal val deleteDialogConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_delete_dialog_confirm))
    }
    internal val deleteDialogCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.history_delete_dialog_cancel))
    }
    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.history_delete_dialog_title),
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * Same string as clearFailedMenuLabel, but styled with the error color and labelMedium.
     */
    internal val clearFailedButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.history_failed_clear_all),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * The 16dp icon and 4dp gap are tighter than copyLogLabel's 18dp and 6dp, matching the smaller
     * labelMedium text.
     */
    internal val viewLogLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            stringResource(R.string.history_failed_error_log),
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * Same icon, spacer and text layout as viewLogLabel, with the refresh glyph and retry string.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            stringResource(R.string.history_failed_retry),
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * The tint is fixed white rather than themed. No size modifier is given, so Icon falls back to
     * its default size.
     */
    internal val cardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.history_card_options),
            tint = Color.White
        )
    }
    internal val propertiesLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_card_properties))
    }
    internal val removeLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_card_remove))
    }
    /**
     * A separate string from removeLabel, so the two menu entries show distinct text.
     */
    internal val deleteFileLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.history_card_delete))
    }
}
