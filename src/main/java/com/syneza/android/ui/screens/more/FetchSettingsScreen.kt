/*
 * Builds the link-reading settings page from three stored values: the listing source, the fetch
 * mode and the IPv4 switch, each observed as a flow and written back in coroutines launched from
 * this composition's scope. Radio rows are generated from each enum's entries, so adding an entry
 * adds a row without changes here. Row taps and radio-button taps go through separate setter
 * functions for the same value.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.FetchMode
import com.syneza.android.download.extractor.ListingSource
import com.syneza.android.ui.components.RadioRow
import com.syneza.android.ui.components.SwitchRow
import kotlinx.coroutines.launch

/** Link reading: what lists a link first, how long and how often a read is tried, and IPv4 only. */
@Composable
internal fun FetchSettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // fromName(null) supplies the source marked as selected until the stored one arrives.
    val source by SettingsRepository.getListingSource(context).collectAsState(ListingSource.fromName(null))
    // FetchMode.DEFAULT is marked as selected until the stored mode is read.
    val mode by SettingsRepository.getFetchMode(context).collectAsState(FetchMode.DEFAULT)
    // Kept as a State rather than delegated, because the toggle handler receives the State itself
    // and reads its value only when the coroutine runs.
    val forceIpv4 = SettingsRepository.getForceIpv4(context).collectAsState(false)
    SettingsPage(stringResource(R.string.fetch_settings_title), onBack, { BackIcon(stringResource(R.string.fetch_settings_back)) }) {
        SectionHeader(stringResource(R.string.fetch_settings_reading_links), stringResource(R.string.fetch_settings_reading_links_description))
        ListingSource.entries.forEach { entry ->
            RadioRow(
                stringResource(entry.labelRes),
                stringResource(entry.descriptionRes),
                entry == source,
                onSelect = { scope.launch { setListingSourceFromRadioButton(context, entry) } },
            ) { scope.launch { setListingSourceFromRow(context, entry) } }
        }
        SectionHeader(stringResource(R.string.fetch_settings_timeout_description))
        // The timing text is a plural chosen by retries and formatted with the timeout and the
        // retry count; for an entry with a 10-second timeout and 3 retries, the count 3 picks the
        // plural form and both 10 and 3 are inserted.
        FetchMode.entries.forEach { entry ->
            RadioRow(
                stringResource(entry.labelRes),
                stringResource(entry.descriptionRes) + " · " +
                    pluralStringResource(R.plurals.fetch_settings_timing, entry.retries, entry.socketTimeoutSeconds, entry.retries),
                entry == mode,
                onSelect = { scope.launch { setFetchModeFromRadioButton(context, entry) } },
            ) { scope.launch { setFetchModeFromRow(context, entry) } }
        }
        // The switch has two paths: onClick toggles from the State's current value, while the
        // trailing lambda receives the new checked value and stores it.
        SwitchRow(
            stringResource(R.string.fetch_settings_force_ipv4),
            stringResource(R.string.fetch_settings_force_ipv4_description),
            forceIpv4.value,
            onClick = { scope.launch { toggleForceIpv4Effect(context, forceIpv4) } },
        ) { scope.launch { setForceIpv4Effect(context, it) } }
    }
}
