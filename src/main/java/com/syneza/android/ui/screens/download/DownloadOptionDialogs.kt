/*
 * Four Material 3 alert dialogs for the download options screen, each a stateless wrapper over
 * AlertDialog except the text input one, which holds its own edited string. The SponsorBlock
 * dialog flips the sponsorBlock flag on a copy of the given DownloadOptions and hands that copy
 * back, while the chapters and subtitles dialogs only show caller-supplied content and close. None
 * of them track whether they are visible, so the caller composes each one while it should show and
 * stops composing it after onDismiss or a confirm callback.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.syneza.android.R
import com.syneza.android.download.DownloadOptions

// ── SponsorBlock ──────────────────────────────────────────────────────────────

@Composable
internal fun SponsorBlockDialog(
    options: DownloadOptions,
    onOptionsChange: (DownloadOptions) -> Unit,
    onDismiss: () -> Unit,
) {
    // The icon has a null contentDescription, so accessibility services skip it and the title
    // alone names the dialog.
    val icon: @Composable () -> Unit = {
        Icon(Icons.Filled.Paid, contentDescription = null)
    }
    val title: @Composable () -> Unit =
        { Text(stringResource(R.string.options_sponsorblock_title), fontWeight = FontWeight.Bold) }
    // Button labels are RowScope lambdas because TextButton's content slot takes a RowScope
    // receiver, so they can be passed straight in as content.
    val okBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_sponsorblock_ok)) }
    val cancelBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_sponsorblock_cancel)) }

    // Back, outside taps and the cancel button all go through onDismiss. Confirm only calls
    // onOptionsChange with SponsorBlock switched, so the caller must hide the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon,
        title = title,
        confirmButton = { TextButton(onClick = { onOptionsChange(options.copy(sponsorBlock = !options.sponsorBlock)) }, content = okBtn) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelBtn) },
    )
}

// ── Embed Chapters ────────────────────────────────────────────────────────────

@Composable
internal fun EmbedChaptersDialog(onDismiss: () -> Unit, text: (@Composable () -> Unit)? = null) {
    // Same resource pattern as the SponsorBlock dialog, but with the chapters title and label; the
    // button and outside taps share one dismiss path.
    val icon: @Composable () -> Unit =
        { Icon(Icons.Filled.Book, contentDescription = null) }
    val title: @Composable () -> Unit =
        { Text(stringResource(R.string.options_chapters_title), fontWeight = FontWeight.Bold) }
    val dismissBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_chapters_dismiss)) }

    // [text] holds the choices, if any. Its single button and outside taps both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon,
        title = title,
        text = text,
        confirmButton = { TextButton(onClick = onDismiss, content = dismissBtn) },
    )
}

// ── Embed Subtitles ───────────────────────────────────────────────────────────

@Composable
internal fun EmbedSubtitlesDialog(onDismiss: () -> Unit, text: (@Composable () -> Unit)? = null) {
    // Mirrors EmbedChaptersDialog; when text is null, AlertDialog leaves out the body slot and
    // shows only icon, title and button.
    val icon: @Composable () -> Unit =
        { Icon(Icons.Filled.ClosedCaption, contentDescription = null) }
    val title: @Composable () -> Unit =
        { Text(stringResource(R.string.options_subtitles_title), fontWeight = FontWeight.Bold) }
    val dismissBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_subtitles_dismiss)) }

    // No dismissButton is given, so the only way out is the confirm-slot button, back or an
    // outside tap, all routed to onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon,
        title = title,
        text = text,
        confirmButton = { TextButton(onClick = onDismiss, content = dismissBtn) },
    )
}

// ── Text Input Dialog ─────────────────────────────────────────────────────────

@Composable
internal fun TextInputDialog(
    title: String,
    initialText: String,
    hint: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    val saveBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_text_input_save)) }
    val cancelBtn: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.options_text_input_cancel)) }

    // remember has no keys, so initialText is read only when the dialog first enters composition;
    // a later initialText from the caller is ignored until the dialog leaves and re-enters.
    var text by remember { mutableStateOf(initialText) }
    // Save passes the raw text, untrimmed and possibly empty, to onConfirm without closing, so the
    // caller must hide the dialog. With singleLine false, newlines are kept and the field grows to
    // four lines, then scrolls.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = { Text(hint) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
                maxLines = 4,
            )
        },
        confirmButton = { TextButton(onClick = { onConfirm(text) }, content = saveBtn) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelBtn) },
    )
}
