/*
 * Edits download settings directly through SettingsRepository. Each setting is collected from a
 * flow into Compose state, and every change is written back by launching a suspend setter in the
 * screen's scope; the flow's next value then redraws the control. The folder row opens the picker
 * from rememberFolderPicker and, once a tree is stored, offers a button that clears it. The
 * speed-limit field keeps its own typed text, so the stored value does not replace text while the
 * user is typing.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow
import com.syneza.android.ui.screens.download.rememberFolderPicker
import kotlinx.coroutines.launch

/** Downloads: the folder downloads are saved to (system folder picker, or reset), Wi-Fi only and a speed limit. */
@Composable
internal fun StorageLocationsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These initial values ("" and false) show until each flow first emits. A blank treeUri means
    // no folder has been chosen.
    val treeUri by SettingsRepository.getDownloadTreeUri(context).collectAsState("")
    val treeLabel by SettingsRepository.getDownloadTreeLabel(context).collectAsState("")
    val wifiOnly by SettingsRepository.getWifiOnly(context).collectAsState(false)
    val speedLimit by SettingsRepository.getSpeedLimit(context).collectAsState("")
    // What is typed; null until the first edit, so the stored limit shows.
    var limitText by rememberSaveable { mutableStateOf<String?>(null) }
    // pickFolder is handed to the folder row as its click action. What it stores comes back
    // through the treeUri and treeLabel flows.
    val pickFolder = rememberFolderPicker()
    SettingsPage(stringResource(R.string.storage_locations_title), onBack, { BackIcon(stringResource(R.string.storage_locations_back)) }) {
        Text(
            stringResource(R.string.storage_locations_subtitle),
            Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // When no label is stored, the subtitle falls back to the note about internal storage.
        SettingRow(
            stringResource(R.string.storage_locations_downloads),
            treeLabel.ifBlank { stringResource(R.string.storage_locations_internal_note) },
            pickFolder,
            trailing = {
                if (treeUri.isNotBlank()) {
                    // The button appears only while treeUri is set. Clearing it empties the URI,
                    // which removes the button and brings back the fallback note.
                    IconButton(onClick = { scope.launch { SettingsRepository.clearDownloadTree(context) } }) {
                        Icon(Icons.Filled.Close, null)
                    }
                }
            },
        )
        SectionHeader(stringResource(R.string.storage_locations_limits))
        // The switch shows the stored value. A toggle is written asynchronously, and the switch
        // moves once the flow emits the new value.
        SwitchRow(stringResource(R.string.storage_locations_wifi_only), stringResource(R.string.storage_locations_wifi_only_description), wifiOnly) {
            scope.launch { SettingsRepository.setWifiOnly(context, it) }
        }
        // Every keystroke, including empty text, is saved as the raw string, with no parsing or
        // range check here.
        OutlinedTextField(
            value = limitText ?: speedLimit,
            onValueChange = {
                limitText = it
                scope.launch { SettingsRepository.setSpeedLimit(context, it) }
            },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            label = { Text(stringResource(R.string.storage_locations_speed_limit)) },
            supportingText = { Text(stringResource(R.string.storage_locations_speed_limit_description)) },
            singleLine = true,
        )
    }
}
