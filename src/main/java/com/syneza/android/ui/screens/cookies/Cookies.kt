/*
 * Draws the cookie settings screen and its parts: the list of saved CookieEntry items, one row per
 * entry, the edit sheet and the delete dialogs. Entries and the use-cookies flag come from
 * CookieRepository flows, and writes go through suspend helpers launched on the screen's coroutine
 * scope. The screen, the rows and the sheet share two MutableState holders, editing and
 * pendingDelete. Setting either from any of them opens the sheet or the delete dialog drawn at the
 * end of CookiesScreen.
 */
package com.syneza.android.ui.screens.cookies

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cookie
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cookies (from More): the use-cookies switch and the saved entries, with import, export, the edit sheet and sign-in. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CookiesScreen(onBack: () -> Unit) {
    val s = ComposableSingletonsCookiesScreen
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept as a State, not a delegate, because it is passed on to each list item; it reads false
    // until the flow emits.
    val useCookies = CookieRepository.getUseCookies(context).collectAsState(false)
    // Starts as an empty list until the first emission, so the empty-state row shows until then.
    val entries by CookieRepository.getEntries(context).collectAsState(emptyList())
    // A non-null value opens the edit sheet for that entry; null closes it.
    val editing = remember { mutableStateOf<CookieEntry?>(null) }
    // A non-null value shows the delete dialog for that entry.
    val pendingDelete = remember { mutableStateOf<CookieEntry?>(null) }
    var menu by remember { mutableStateOf(false) }
    var confirmDeleteAll by remember { mutableStateOf(false) }
    // A cancelled pick gives null and imports nothing; a chosen file is imported on the screen's
    // scope.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importCookieFile(context, uri) }
    }
    // Accepts any MIME type; the menu item and the open-file button both use it.
    val openFile = { picker.launch(arrayOf("*/*")) }
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(stringResource(R.string.cookies_title)) },
            navigationIcon = { IconButton(onClick = onBack, content = s.backIcon) },
            actions = {
                IconButton(onClick = { menu = true }, content = s.menuIcon)
                DropdownMenu(menu, { menu = false }) {
                    // Each menu action closes the menu before it runs, so the menu is gone while a
                    // launched import or export is still working.
                    DropdownMenuItem(s.importFileMenuLabel, { menu = false; openFile() })
                    DropdownMenuItem(s.importClipboardMenuLabel, { menu = false; scope.launch { importFromClipboard(context) } })
                    DropdownMenuItem(s.exportMenuLabel, { menu = false; scope.launch { exportCookies(context) } })
                    // Delete-all only raises the confirmation dialog below.
                    DropdownMenuItem(s.deleteAllMenuLabel, { menu = false; confirmDeleteAll = true })
                }
            },
        )
        // The switch shows the repository's value, and a tap only launches setUseCookies, so the
        // switch moves once the flow emits the new value.
        SwitchRow(stringResource(R.string.cookies_use_title), stringResource(R.string.cookies_use_description), useCookies.value) {
            scope.launch { setUseCookies(context, it) }
        }
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The blank entry is built at composition, not at the tap, so its id is the time in
            // milliseconds of the last recomposition.
            Button(StartEditing(CookieEntry(System.currentTimeMillis(), "", "", "", true), editing), content = s.newButtonContent)
            OutlinedButton(openFile, content = s.openFileButtonContent)
        }
        // Shown above the list only while there are no entries; it takes no clicks.
        if (entries.isEmpty()) SettingRow(stringResource(R.string.cookies_empty_title), stringResource(R.string.cookies_empty_body), null)
        LazyColumn(Modifier.weight(1f)) {
            // Each item gets the shared scope, context and states, so an edit or delete started in
            // a row reaches the sheet and dialog drawn below.
            items(entries.size, CookieItemKey({ it.id }, entries), CookieItemContentType(NoContentType, entries)) { index ->
                CookieListItem(index, entries, scope, context, useCookies, editing, pendingDelete)
            }
        }
    }
    // Drawn after the column, over the screen, whenever editing holds an entry.
    editing.value?.let { CookieSheet(it, scope, editing, pendingDelete) }
    // Confirming launches the delete, then clears pendingDelete and editing, so the dialog and any
    // open sheet for that entry close at once.
    pendingDelete.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            confirmButton = {
                TextButton(
                    { scope.launch { deleteEntry(context, entry) }; pendingDelete.value = null; editing.value = null },
                    content = s.deleteConfirmLabel,
                )
            },
            dismissButton = { TextButton({ pendingDelete.value = null }, content = s.deleteCancelLabel) },
            title = s.deleteTitle,
            text = { Text(stringResource(R.string.cookies_delete_body, entry.title.ifBlank { stringResource(R.string.cookies_row_fallback_name) })) },
        )
    }
    // Deleting all entries runs only from this dialog's confirm button.
    if (confirmDeleteAll) {
        AlertDialog(
            onDismissRequest = { confirmDeleteAll = false },
            confirmButton = { TextButton({ scope.launch { deleteAllCookies(context) }; confirmDeleteAll = false }, content = s.deleteAllConfirmLabel) },
            dismissButton = { TextButton({ confirmDeleteAll = false }, content = s.deleteAllCancelLabel) },
            title = s.deleteAllTitle,
            text = s.deleteAllBody,
        )
    }
}

/** One saved entry: a tap edits it; its cookie button checks what the next download of its site uses. */
@Composable
internal fun CookieRow(entry: CookieEntry, useCookies: Boolean, onEdit: () -> Unit, onDelete: () -> Unit, onAction: () -> Unit) {
    val context = LocalContext.current
    // Each row has its own coroutine scope for its switch's toggle.
    val scope = rememberCoroutineScope()
    // A blank title shows the fallback name and a blank url leaves out the description line. The
    // entry's switch is disabled while use-cookies is off.
    SettingRow(
        entry.title.ifBlank { stringResource(R.string.cookies_row_fallback_name) },
        entry.url.ifBlank { null },
        onEdit,
        leading = { IconButton(onAction) { Icon(Icons.Filled.Cookie, stringResource(R.string.cookies_use_title)) } },
        trailing = {
            Switch(entry.enabled, ToggleEntryEnabled(scope, context, entry), enabled = useCookies)
            IconButton(onDelete) { Icon(Icons.Filled.Delete, stringResource(R.string.cookies_sheet_delete)) }
        },
    )
}

/** The edit sheet of [entry] (a new one has blank fields): title, URL, Netscape lines; sign-in, copy, delete and save. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CookieSheet(entry: CookieEntry, scope: CoroutineScope, editing: MutableState<CookieEntry?>, pendingDelete: MutableState<CookieEntry?>) {
    val s = ComposableSingletonsCookiesScreen
    val context = LocalContext.current
    // The fields are keyed on entry, so opening the sheet for another entry resets them to that
    // entry's values.
    var title by remember(entry) { mutableStateOf(entry.title) }
    var url by remember(entry) { mutableStateOf(entry.url) }
    var content by remember(entry) { mutableStateOf(entry.content) }
    // Rebuilt at each recomposition from the current fields, with title and url trimmed and
    // content kept as typed; sign-in and save both use it.
    val edited = entry.copy(title = title.trim(), url = url.trim(), content = content)
    // Dismissing the sheet clears editing and drops any unsaved edits.
    ModalBottomSheet({ editing.value = null }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.cookies_sheet_title), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                // Copy puts the content field's text on the clipboard as typed, even before it is
                // saved.
                IconButton(
                    { writeClipboard(context, content); toast(context, context.getString(R.string.cookies_toast_entry_copied)) },
                    content = s.copyIcon,
                )
                // Delete only sets pendingDelete; the confirm button of the dialog then closes
                // this sheet as well.
                IconButton(SetPendingDelete(entry, pendingDelete), content = s.deleteIcon)
            }
            OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = s.titleFieldLabel, singleLine = true)
            OutlinedTextField(url, { url = it }, Modifier.fillMaxWidth(), label = s.urlFieldLabel, singleLine = true)
            // The placeholder is the first line of CookieRepository.FILE_HEADER.
            OutlinedTextField(
                content,
                { content = it },
                Modifier.fillMaxWidth(),
                placeholder = { Text(CookieRepository.FILE_HEADER.lineSequence().first()) },
                minLines = 4,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Needs a url. The sheet closes without a separate save; the sign-in page later
                // saves the edited title and url with the fetched cookies under this entry's id.
                OutlinedButton({ context.startActivity(CookieWebViewActivity.intent(context, edited)); editing.value = null }, enabled = url.isNotBlank()) {
                    Text(stringResource(R.string.cookies_sheet_get))
                }
                // Launches upsertEntry with the edited copy and closes the sheet at once, without
                // waiting for the write.
                Button({ scope.launch { upsertEntry(context, edited) }; editing.value = null }, content = s.saveButtonContent)
            }
        }
    }
}
