/*
 * Holds the fixed slot contents for the More screen's rows: a label, a leading icon and usually a
 * trailing chevron per row, plus a battery banner. Every value is a stateless lambda that reads
 * only string and drawable resources and the current MaterialTheme, so it follows theme and locale
 * changes on recomposition wherever it is placed. Callers pass these fields by reference into row
 * components; nothing here holds state or needs any order of calls.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Cookie
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R

/**
 * Each row slot is kept as one shared lambda in this object, so the same instance is passed on
 * every recomposition instead of a new one being built.
 */
internal object ComposableSingletonsMoreScreen {
    /**
     * Battery banner content. Every colour is onPrimaryContainer, so it only reads correctly on a
     * primaryContainer surface.
     */
    internal val batteryBanner: @Composable (() -> Unit) = {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null description marks the icon as decorative, so screen readers skip it and read
            // the title and body text instead.
            Icon(
                painterResource(R.drawable.battery_charge),
                null,
                modifier = Modifier.size(26.dp),
                tint = MaterialTheme.colorScheme.onPrimaryContainer
            )
            // With 16dp padding on both sides, the 26dp icon and this 14dp gap, 72dp of the
            // banner's width never goes to text.
            Spacer(Modifier.width(14.dp))
            // weight only compiles inside the Row's scope, so this Column cannot be moved out of
            // the Row. It takes whatever width is left after the fixed 16dp padding, 26dp icon and
            // 14dp gap, so long text wraps instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // titleSmall keeps its size but is forced to bold, so the title stands out more
                // than the theme style alone would make it.
                Text(
                    text = stringResource(R.string.more_battery_title),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontWeight = FontWeight.Bold
                )
                // A 2dp gap separates the title from the body without visibly splitting them.
                Spacer(Modifier.height(2.dp))
                // The 0.8 alpha dims the body against the bold title while keeping the same hue.
                Text(
                    text = stringResource(R.string.more_battery_body),
                    color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    /**
     * Labels set no style or colour, so they take the text style and content colour that the
     * surrounding row component provides.
     */
    internal val downloadsLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_downloads))
    }

    /**
     * Leading icons in the list rows use the primary colour and no description, because the label
     * slot beside them carries the meaning.
     */
    internal val downloadsIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Folder,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The trailing chevron is auto-mirrored, so it points the other way in right-to-left layouts.
     * Its 0.4 alpha keeps it fainter than the row text. The other chevron slots in this object
     * repeat these values and should change with it.
     */
    internal val downloadsChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * stringResource resolves against the current configuration at composition, so a change of app
     * language updates every label here without rebuilding this object.
     */
    internal val appearanceLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_appearance))
    }

    /**
     * Vector icons like this one keep Icon's default size, which is why only the drawable-based
     * icons in this object set a size.
     */
    internal val appearanceIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Palette,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The 16dp chevron stays smaller than the 24dp leading icons, so it reads as a hint rather
     * than an action.
     */
    internal val appearanceChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * This object defines no chevron for the language row, unlike the rows around it.
     */
    internal val languageLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_language))
    }

    internal val languageIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Language,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The cookies row follows the same label, icon and chevron set as the downloads row.
     */
    internal val cookiesLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_cookies))
    }

    internal val cookiesIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Cookie,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val cookiesChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * The link-reading row has the full set of label, Speed icon and chevron.
     */
    internal val linkReadingLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_link_reading))
    }

    internal val linkReadingIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Speed,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val linkReadingChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * This label reads more_hazel_instant, the same string InstantScreen uses as its page title,
     * so editing that string changes both.
     */
    internal val instantLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_hazel_instant))
    }

    internal val instantIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Bolt,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val instantChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * Temporary files likewise has only a label and an icon here, with no chevron.
     */
    internal val temporaryFilesLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_temporary_files))
    }

    internal val temporaryFilesIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.DeleteSweep,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The converter row's label, with a drawable icon below instead of a vector one.
     */
    internal val converterLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_converter))
    }

    /**
     * painterResource keeps the drawable's own intrinsic size, so the 24dp is set explicitly to
     * line up with the default-sized vector icons in the other rows.
     */
    internal val converterIcon: @Composable (() -> Unit) = {
        Icon(
            painterResource(R.drawable.music),
            null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Same values as the other chevrons, repeated rather than shared.
     */
    internal val converterChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * Software update has a label and a chevron but no leading icon in this object.
     */
    internal val softwareUpdateLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_software_update))
    }

    internal val softwareUpdateChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * The support row uses the full set: label, Favorite icon and chevron.
     */
    internal val supportLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_support))
    }

    internal val supportIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Favorite,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val supportChevron: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        )
    }

    /**
     * The license row ends the object with a label and an icon and, like language and temporary
     * files, no chevron.
     */
    internal val licenseLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.more_license))
    }

    internal val licenseIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Gavel,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
