/*
 * Runs the More tab as a small navigator inside the tab. A saved, nullable destination chooses
 * between the settings list and one sub-screen, and every sub-screen gets the same callback, which
 * sets the destination back to null. The list reads the battery-optimisation status and the update
 * flag. While the app is restricted, it shows a banner that launches the system request and reads
 * the status again when the user returns. All rows come from one helper, which makes a row
 * clickable only when it is given a handler. The language choice opens a dialog layered over the
 * current view rather than a destination.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.screens.converter.ConverterScreen
import com.syneza.android.ui.screens.cookies.CookiesScreen

/** The screens the More list opens inside the tab; null is the list itself. */
internal enum class MoreDestination { DOWNLOADS, APPEARANCE, COOKIES, LINK_READING, INSTANT, TEMPORARY_FILES, CONVERTER, UPDATE, SUPPORT }

/** The More tab: the settings list, or the screen one of its rows opened (back returns to the list). */
@Composable
fun MoreScreen() {
    // rememberSaveable keeps the open screen across rotation and activity recreation, because an
    // enum value can be saved in the state bundle.
    var destination by rememberSaveable { mutableStateOf<MoreDestination?>(null) }
    // The language flag is kept apart from the destination, so the dialog is drawn over the list
    // instead of replacing it.
    var languageDialog by rememberSaveable { mutableStateOf(false) }
    // This one lambda is handed to every sub-screen, so back from any of them returns to the list.
    val back = { destination = null }
    // Each new MoreDestination value needs its own branch here, or the row that opens it has
    // nothing to show.
    when (destination) {
        // The list only reports a choice through these two callbacks. It never changes the
        // destination or the dialog flag itself.
        null -> MoreList(open = { destination = it }, openLanguage = { languageDialog = true })
        MoreDestination.DOWNLOADS -> StorageLocationsScreen(back)
        MoreDestination.APPEARANCE -> AppearanceScreen(back)
        MoreDestination.COOKIES -> CookiesScreen(back)
        MoreDestination.LINK_READING -> FetchSettingsScreen(back)
        MoreDestination.INSTANT -> InstantScreen(back)
        MoreDestination.TEMPORARY_FILES -> StorageCleanupScreen(back)
        MoreDestination.CONVERTER -> ConverterScreen(back)
        MoreDestination.UPDATE -> HazelUpdateScreen(back)
        MoreDestination.SUPPORT -> SupportScreen(back)
    }
    // The dialog is composed after the when, so it sits above whichever screen is shown.
    // Dismissing it clears only its flag, and the destination stays as it was.
    if (languageDialog) LanguageDialog(onDismiss = { languageDialog = false })
}

/**
 * Builds the scrolling list of rows. Each row either opens a destination through open, opens the
 * language dialog, or does nothing.
 */
@Composable
private fun MoreList(open: (MoreDestination) -> Unit, openLanguage: () -> Unit) {
    val s = ComposableSingletonsMoreScreen
    val context = LocalContext.current
    val power = context.getSystemService(PowerManager::class.java)!!
    // The status is read once when the list enters composition. Because the list leaves
    // composition while a destination is open, coming back to it reads the status afresh.
    var unrestricted by remember { mutableStateOf(power.isIgnoringBatteryOptimizations(context.packageName)) }
    // hasUpdate is false until the repository's flow emits its first value, so the dot is hidden
    // at first.
    val hasUpdate by SettingsRepository.getHasUpdateAvailable(context).collectAsState(false)
    // The result code is ignored. Returning from the system screen is only a cue to ask
    // PowerManager again, and once the app is unrestricted the banner disappears on the next
    // recomposition.
    val askUnrestricted = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        unrestricted = power.isIgnoringBatteryOptimizations(context.packageName)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Text(
            stringResource(R.string.more_title),
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        // Downloads in the background stop when the system restricts the app: ask to run unrestricted.
        if (!unrestricted) {
            // The banner is the only thing that launches the system request, and it is shown only
            // while the app is still restricted.
            Surface(
                onClick = {
                    askUnrestricted.launch(unrestrictedBatteryIntent(context))
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                content = s.batteryBanner,
            )
        }
        // Each row gets a label, a leading piece, a trailing piece and a click handler, in that
        // order.
        MoreRow(s.downloadsLabel, s.downloadsIcon, s.downloadsChevron) { open(MoreDestination.DOWNLOADS) }
        MoreRow(s.appearanceLabel, s.appearanceIcon, s.appearanceChevron) { open(MoreDestination.APPEARANCE) }
        // The language is applied through LocaleManager, which Android 13 brought.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) MoreRow(s.languageLabel, s.languageIcon, null, openLanguage)
        MoreRow(s.cookiesLabel, s.cookiesIcon, s.cookiesChevron) { open(MoreDestination.COOKIES) }
        MoreRow(s.linkReadingLabel, s.linkReadingIcon, s.linkReadingChevron) { open(MoreDestination.LINK_READING) }
        MoreRow(s.instantLabel, s.instantIcon, s.instantChevron) { open(MoreDestination.INSTANT) }
        // The Temporary files row, like the Language row, passes null as its trailing piece, so no
        // chevron is drawn at its end.
        MoreRow(s.temporaryFilesLabel, s.temporaryFilesIcon, null) { open(MoreDestination.TEMPORARY_FILES) }
        MoreRow(s.converterLabel, s.converterIcon, s.converterChevron) { open(MoreDestination.CONVERTER) }
        // A dot tells that the last update check found a newer engine or app.
        val updateDot: @Composable () -> Unit = { Text("•", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
        // takeIf yields null when no update is flagged, so the leading slot is left empty rather
        // than holding a blank dot.
        MoreRow(s.softwareUpdateLabel, updateDot.takeIf { hasUpdate }, s.softwareUpdateChevron) { open(MoreDestination.UPDATE) }
        MoreRow(s.supportLabel, s.supportIcon, s.supportChevron) { open(MoreDestination.SUPPORT) }
        // A null click handler leaves this row as plain text that takes no taps.
        MoreRow(s.licenseLabel, s.licenseIcon, null, null)
    }
}

/** The system's request to let this app run unrestricted by battery optimisation. */
internal fun unrestrictedBatteryIntent(context: Context) =
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))

/**
 * Wraps ListItem. The clickable modifier is added only when onClick is not null, so rows without a
 * handler show no ripple and take no clicks.
 */
@Composable
private fun MoreRow(
    headline: @Composable () -> Unit,
    leading: (@Composable () -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    onClick: (() -> Unit)?,
) = ListItem(
    headlineContent = headline,
    modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    leadingContent = leading,
    trailingContent = trailing,
)
