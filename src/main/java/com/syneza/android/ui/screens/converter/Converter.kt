/*
 * Draws the converter screen: pick a video, choose an output format from a sheet, name the result,
 * then convert and watch the progress, an error or the saved file. All data comes from
 * ConverterViewModel's state flow. The screen only reads that state and forwards taps to the
 * model, so what appears depends on the state's source, isConverting, error and savedName. The
 * only state kept here is whether the format sheet is open.
 */
package com.syneza.android.ui.screens.converter

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.converter.ConverterViewModel
import com.syneza.android.ui.screens.download.openFolder

/** More → Converter: a picked video becomes an audio file in the chosen format and name. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConverterScreen(onBack: () -> Unit) {
    // The system back action leaves the screen the same way the top-left arrow does.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // remember keeps one model across recompositions; a new one is created whenever the screen
    // enters the composition again.
    val model = remember { ConverterViewModel() }
    val state by model.state.collectAsState()
    var formatSheet by remember { mutableStateOf(false) }
    val singletons = ComposableSingletonsConverterScreen
    // A cancelled picker returns null and leaves the current source as it is.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) model.setSource(context, uri)
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = singletons.backIcon)
            Column {
                Text(stringResource(R.string.converter_title), style = MaterialTheme.typography.headlineSmall)
                Text(stringResource(R.string.converter_subtitle), style = MaterialTheme.typography.bodySmall)
            }
        }
        // Only video MIME types are offered; picking again replaces the source.
        Card(onClick = { pick.launch(arrayOf("video/*")) }, modifier = Modifier.fillMaxWidth()) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                singletons.folderIcon(MaterialTheme.colorScheme.primary)
                Column(Modifier.padding(start = 12.dp).weight(1f)) {
                    // While sourceName is blank, the card shows the choose-video prompt.
                    Text(state.sourceName.ifBlank { stringResource(R.string.converter_choose_video) })
                    // Once a source is set, the hint line becomes the change prompt.
                    Text(
                        stringResource(if (state.source == null) R.string.converter_choose_video_hint else R.string.converter_change),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        Card(onClick = { formatSheet = true }, modifier = Modifier.fillMaxWidth()) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                singletons.formatIcon(MaterialTheme.colorScheme.primary)
                Text(stringResource(R.string.converter_label_convert_to), Modifier.padding(start = 12.dp).weight(1f))
                // Shown upper-cased, e.g. mp3 as MP3.
                Text(state.format.uppercase(), style = MaterialTheme.typography.titleSmall)
            }
        }
        // The field shows state.outputName, and each edit goes to the model through
        // SetOutputNameReference, so the text changes only as the model's state updates.
        OutlinedTextField(
            value = state.outputName,
            onValueChange = { SetOutputNameReference(model)(it) },
            label = { Text(stringResource(R.string.converter_label_name)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The converting label, the progress bar and the status line appear only while a
        // conversion runs.
        if (state.isConverting) {
            Text(stringResource(R.string.converter_converting))
            // Progress is passed as a lambda, so the bar reads the current value when it draws.
            LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
            // Animates from one status string to the next; statusText draws each string.
            AnimatedContent(targetState = state.status, label = "status", content = singletons.statusText)
        }
        // A non-null error shows a card whose button hands the dismissal to DismissErrorReference.
        state.error?.let { error ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.converter_error_title), style = MaterialTheme.typography.titleSmall)
                    Text(error, style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = { DismissErrorReference(model)() }, content = singletons.dismissLabel)
                }
            }
        }
        // A saved result replaces the convert button with this card, so another conversion first
        // goes through ResetStateReference.
        if (state.savedName.isNotBlank()) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.converter_saved), style = MaterialTheme.typography.titleSmall)
                    Text(state.savedName)
                    Text(stringResource(R.string.converter_label_saved_to) + " " + state.savedTo, style = MaterialTheme.typography.bodySmall)
                    // The open-folder button appears only when savedTree is set, and its value
                    // goes to openFolder as a string.
                    state.savedTree?.let { tree ->
                        TextButton(onClick = { openFolder(context, tree.toString()) }) { Text(stringResource(R.string.converter_open_folder)) }
                    }
                    OutlinedButton(onClick = { ResetStateReference(model)() }) { Text(stringResource(R.string.converter_convert_another)) }
                }
            }
        } else {
            // Enabled only with a source and no conversion running, so a second conversion cannot
            // start during a run.
            Button(
                onClick = { model.convert(context) },
                enabled = state.source != null && !state.isConverting,
                modifier = Modifier.fillMaxWidth(),
                content = singletons.convertLabel,
            )
        }
    }

    // The sheet shows while formatSheet is true; dismissing it or choosing a format sets the flag
    // back to false.
    if (formatSheet) {
        // skipPartiallyExpanded opens the sheet fully at once.
        ModalBottomSheet(onDismissRequest = { formatSheet = false }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
            Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
                Text(stringResource(R.string.converter_format_sheet_title), style = MaterialTheme.typography.titleMedium)
                // Both groups of formats come from ConverterViewModel's lists, each shown under
                // its heading.
                listOf(
                    R.string.converter_heading_common to ConverterViewModel.COMMON_FORMATS,
                    R.string.converter_heading_other to ConverterViewModel.OTHER_FORMATS,
                ).forEach { (heading, formats) ->
                    Text(stringResource(heading), style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 12.dp))
                    // One tap both sets the model's format and closes the sheet.
                    formats.forEach { format ->
                        TextButton(onClick = { model.setFormat(format); formatSheet = false }) { Text(format.uppercase()) }
                    }
                }
            }
        }
    }
}
