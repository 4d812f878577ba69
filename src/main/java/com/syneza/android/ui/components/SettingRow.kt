/*
 * Builds settings lines in Compose. SettingRow lays out a leading slot, a title with an optional
 * description, and a trailing slot. SwitchRow and RadioRow fill those slots with a switch or a
 * radio button. The two wrappers also decide what a tap on the whole line does, so the line and
 * its control act alike unless the caller passes a separate handler.
 */
package com.syneza.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One settings line: title with an optional description, clickable when [onClick] is given. */
@Composable
internal fun SettingRow(
    title: String,
    description: String?,
    onClick: (() -> Unit)?,
    leading: @Composable () -> Unit = {},
    trailing: @Composable () -> Unit = {},
) {
    // clickable is added only when there is a handler, so a null onClick leaves the line with no
    // ripple or focus. It comes before padding, so the whole padded area takes taps.
    Row(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        leading()
        // The text column takes all the width the slots leave, so long text wraps instead of
        // pushing the trailing control off the line.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            // A null description draws nothing, and the title alone is then centred vertically.
            description?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        trailing()
    }
}

/** A setting with a switch; a tap on the line runs [onClick], or else the switch's change. */
@Composable
internal fun SwitchRow(
    title: String,
    description: String?,
    checked: Boolean,
    onClick: (() -> Unit)? = null,
    onCheckedChange: (Boolean) -> Unit,
) = SettingRow(title, description, onClick ?: { onCheckedChange(!checked) }, trailing = { Switch(checked, onCheckedChange) })

/** One choice of a group; a tap on the line runs [onClick], one on the button [onSelect], or else [onClick]. */
@Composable
internal fun RadioRow(
    title: String,
    description: String?,
    selected: Boolean,
    onSelect: (() -> Unit)? = null,
    onClick: () -> Unit,
) = SettingRow(title, description, onClick, leading = { RadioButton(selected, onSelect ?: onClick) })
