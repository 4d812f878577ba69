/*
 * Defines each text label, icon and icon-plus-text button body for the cookies screen once, as a
 * composable lambda held by a single object, so callers pass the same instances into component
 * slots instead of building new lambdas on every recomposition. Nothing here holds mutable state,
 * and the lambdas can be used in any order. Each string is resolved through stringResource while
 * composing, so labels follow the caller's current locale and configuration. Lambdas typed with a
 * RowScope receiver fit button content slots, while the plain ones fit icon, title and label
 * slots.
 */
package com.syneza.android.ui.screens.cookies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syneza.android.R

// Shared composable lambdas for the cookies screen: top bar icons, menu entries,
// buttons, dialog texts and the edit sheet.
object ComposableSingletonsCookiesScreen {
    /**
     * The AutoMirrored arrow flips direction in right-to-left layouts. The icon has no visible
     * text beside it, so its content description is what screen readers announce.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.cookies_back)
        )
    }

    internal val menuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.cookies_menu)
        )
    }

    internal val importFileMenuLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_menu_import_file))
    }

    internal val importClipboardMenuLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_menu_import))
    }

    internal val exportMenuLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_menu_export))
    }

    internal val deleteAllMenuLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_menu_delete_all))
    }

    /**
     * The icon's null description is deliberate, because the Text next to it already names the
     * action, so screen readers do not announce it twice. The icon is 18dp, followed by a 6dp gap
     * and then the label.
     */
    internal val newButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.cookies_new))
    }

    internal val openFileButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FolderOpen, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.cookies_import_file_button))
    }

    /**
     * The RowScope receiver gives these plain labels the same type as a button content slot, so
     * they can be passed straight into confirm or dismiss buttons.
     */
    internal val deleteConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cookies_delete_confirm))
    }

    internal val deleteCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cookies_delete_cancel))
    }

    internal val deleteTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_delete_title), fontWeight = FontWeight.Bold)
    }

    internal val deleteAllConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cookies_delete_all_confirm))
    }

    internal val deleteAllCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cookies_delete_all_cancel))
    }

    internal val deleteAllTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_delete_all_title), fontWeight = FontWeight.Bold)
    }

    internal val deleteAllBody: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_delete_all_body))
    }

    internal val copyIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ContentCopy,
            contentDescription = stringResource(R.string.cookies_sheet_copy)
        )
    }

    /**
     * The error tint is read from MaterialTheme during composition, so it takes its color from
     * whichever theme wraps the calling screen.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            contentDescription = stringResource(R.string.cookies_sheet_delete),
            tint = MaterialTheme.colorScheme.error
        )
    }

    internal val titleFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_field_title))
    }

    internal val urlFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.cookies_field_url))
    }

    /**
     * Uses the same 18dp icon, 6dp gap and label layout as newButtonContent, so the save and new
     * buttons look alike.
     */
    internal val saveButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Save, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.cookies_sheet_save))
    }
}
