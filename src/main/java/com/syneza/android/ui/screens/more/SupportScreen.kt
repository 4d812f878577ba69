/*
 * Shows a static support page inside the shared SettingsPage frame: a heading, body text, two
 * sections of rows and a footer, all from string resources. Back is its only behaviour, and
 * SettingsPage routes it to onBack.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.ui.components.SettingRow

/** Support: why and how to support the app, as text. */
@Composable
internal fun SupportScreen(onBack: () -> Unit) {
    SettingsPage(stringResource(R.string.sponsor_title), onBack, { BackIcon(stringResource(R.string.sponsor_back)) }) {
        // The heading is padded on all sides, while the body below it is padded only horizontally,
        // so the two read as one block.
        Text(stringResource(R.string.sponsor_hero_title), Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.sponsor_hero_body), Modifier.padding(horizontal = 16.dp))
        Text(stringResource(R.string.sponsor_hero_closing), Modifier.padding(16.dp))
        SectionHeader(stringResource(R.string.sponsor_section_ways))
        // These rows pass null in the slot where other screens pass a click handler, so they only
        // display text.
        SettingRow(stringResource(R.string.sponsor_bmac_title), stringResource(R.string.sponsor_bmac_subtitle), null)
        SettingRow(stringResource(R.string.sponsor_github_title), stringResource(R.string.sponsor_github_subtitle), null)
        SectionHeader(stringResource(R.string.sponsor_section_free))
        SettingRow(stringResource(R.string.sponsor_star_title), stringResource(R.string.sponsor_star_subtitle), null)
        SettingRow(stringResource(R.string.sponsor_share_title), stringResource(R.string.sponsor_share_subtitle), null)
        SettingRow(stringResource(R.string.sponsor_issues_title), stringResource(R.string.sponsor_issues_subtitle), null)
        SettingRow(stringResource(R.string.sponsor_source_title), stringResource(R.string.sponsor_source_subtitle), null)
        // The footer uses small, muted text to set it apart from the rows above.
        Text(
            stringResource(R.string.sponsor_footer),
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
