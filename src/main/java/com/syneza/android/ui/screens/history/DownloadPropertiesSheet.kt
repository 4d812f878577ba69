/*
 * Renders a modal sheet of one history entry's details, built from the stored entry fields plus
 * facts read from the saved file while it still exists. The main composable gathers label and
 * value pairs into three lists (media, file and source). PropertyGroup draws each non-empty list
 * as a rounded card of PropertyRow lines separated by dividers. Two pieces of local state drive
 * recomposition: the probe result, refilled by a keyed effect, and a feedback message that the
 * link tap sets and a second effect clears. Tapping the URL copies it, tries to open it, and shows
 * a short banner with the outcome.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.syneza.android.R
import com.syneza.android.data.HistoryEntry
import com.syneza.android.download.formatDuration
import com.syneza.android.download.formatFileSize
import com.syneza.android.ui.screens.download.copySheetLink
import com.syneza.android.ui.screens.download.openSheetLink
import com.syneza.android.util.MediaFacts
import com.syneza.android.util.MediaProbeFacts
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * A bottom sheet showing a download's full properties — presence, media, file, and source facts.
 * While the file is present, the [MediaProbeFacts] probe reads it for resolution, MIME type and
 * bitrate, and supplies the length when [HistoryEntry] has none; the title row dims its
 * thumbnail when the file has been deleted.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadPropertiesSheet(
    entry: HistoryEntry,
    present: Boolean,
    onDismiss: () -> Unit,
) {
    // The context is captured here because both the probe coroutine and the click handler run
    // outside composable scope and cannot read LocalContext themselves.
    val context = LocalContext.current
    // Skipping the partially expanded state makes the sheet open straight to full height and close
    // without stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Probe the saved file for the facts HistoryEntry didn't capture (pixel size, exact bitrate).
    val probe = remember(entry.id) { mutableStateOf(MediaFacts()) }
    // Keyed on both id and present, so the read reruns for a different entry or when the file
    // comes back. While present is false nothing is read and the last value stays. For a fresh id
    // that value is the default MediaFacts().
    LaunchedEffect(entry.id, present) {
        if (present) probe.value = MediaProbeFacts.read(context, entry.fileUri)
    }

    // The transient "Link copied" receipt under the URL row, cleared after two seconds.
    var feedback by remember { mutableStateOf<String?>(null) }
    // Each new non-null message restarts this effect and cancels any pending delay, so the banner
    // lasts two seconds from the latest change. Clearing to null restarts it once more with
    // nothing to do. Assigning the same text again leaves the state unchanged, so the timer is not
    // restarted.
    LaunchedEffect(feedback) {
        feedback?.let { delay(2_000); feedback = null }
    }

    val colors = MaterialTheme.colorScheme
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colors.background,
    ) {
        // Lets the content scroll when the groups, URL row and banner are taller than the sheet
        // allows.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Text(
                stringResource(R.string.properties_title),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(20.dp))

            // Title row — thumbnail (dimmed to grayscale once the file is gone), title, author.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(width = 120.dp, height = 72.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.surfaceContainerHigh),
                    contentAlignment = Alignment.Center,
                ) {
                    // When a thumbnail URL exists, let returns a non-null result, so the fallback
                    // icon after ?: is drawn only when thumbnail is null.
                    entry.thumbnail?.let { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                            alpha = if (present) 1f else 0.55f,
                            colorFilter = if (present) null else ColorFilter.colorMatrix(
                                ColorMatrix().apply { setToSaturation(0f) },
                            ),
                        )
                    } ?: Icon(
                        if (entry.isVideo) Icons.Filled.PlayArrow else Icons.Filled.MusicNote,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = colors.onSurface.copy(alpha = 0.35f),
                    )
                }
                Spacer(Modifier.width(14.dp))
                // weight(1f) gives the text column all width left after the fixed 120 dp thumbnail
                // and 14 dp gap, so long titles wrap instead of pushing the row wider.
                Column(Modifier.weight(1f)) {
                    Text(
                        entry.title,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The spacer sits inside the check so a blank author leaves no stray 3 dp gap
                    // under the title.
                    if (entry.author.isNotBlank()) {
                        Spacer(Modifier.height(3.dp))
                        Text(
                            entry.author,
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }

            Spacer(Modifier.height(22.dp))

            // Status must stay the first row, because PropertyGroup highlights index 0 when
            // missing is set; reordering would colour a different row as the error.
            val mediaRows = buildList {
                add(stringResource(R.string.properties_status) to
                    stringResource(if (present) R.string.properties_status_present
                        else R.string.properties_status_deleted))
                add(stringResource(R.string.properties_kind) to
                    stringResource(if (entry.isVideo) R.string.properties_kind_video
                        else R.string.properties_kind_audio))
                // Optional rows follow one pattern: takeIf turns a blank string into null, and let
                // adds the pair only when a value survived.
                entry.formatLabel.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_quality) to it) }
                // Resolution comes only from the probe, so this row depends on a read having run
                // for this entry while present was true.
                probe.value.resolution.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_resolution) to it) }
                // The recorded length wins; the probe's length is only the fallback.
                val realSeconds = entry.durationSeconds.takeIf { it > 0 } ?: probe.value.durationSeconds
                // Example: stored length 0 and probed length 215 give realSeconds 215, while a
                // stored 180 wins over any probed value. If the formatted text is blank, no row is
                // added.
                formatDuration(realSeconds).takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_length) to it) }
                entry.codec.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_codec) to it) }
                // Bitrate uses the opposite precedence to length. A positive probed value wins,
                // and the stored bitrate, converted to Int, is used only when the probe has none.
                // With probe 0 and stored 192, kbps is 192; if neither is positive, kbps is null
                // and no row is added.
                val kbps = (probe.value.bitrateKbps.takeIf { it > 0 }
                    ?: entry.bitrateKbps.takeIf { it > 0 }?.toInt())
                kbps?.let {
                    // The number goes into a string resource as an argument, so the unit text
                    // comes from resources rather than code.
                    add(stringResource(R.string.properties_bitrate) to
                        stringResource(R.string.properties_bitrate_value, it))
                }
            }
            // All file rows come from stored entry fields except the MIME type, which comes from
            // the probe.
            val fileRows = buildList {
                // A size of zero or less is treated as unknown and produces no row rather than a
                // zero-byte value.
                if (entry.sizeBytes > 0) {
                    add(stringResource(R.string.properties_size) to formatFileSize(entry.sizeBytes))
                }
                entry.container.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_container) to it) }
                // The MIME type as the probe read it from the file.
                probe.value.mimeType.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_type) to it) }
                entry.embedded.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_embedded) to it) }
                entry.fileName.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_file) to it) }
                entry.savedPath.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_saved_to) to it) }
            }
            // The download time row is added unconditionally, so this group is never empty and
            // always renders, even when formatStamp returns an empty string.
            val sourceRows = buildList {
                add(stringResource(R.string.properties_downloaded) to formatStamp(entry.completedAt))
                entry.site.takeIf { it.isNotBlank() }
                    ?.let { add(stringResource(R.string.properties_source) to it) }
            }

            // Only the media group gets missing, since only it starts with the status row.
            // fileRows can be empty; PropertyGroup then draws nothing, but the 12 dp spacers
            // around it remain.
            PropertyGroup(rows = mediaRows, tint = colors.surfaceContainerHigh, missing = !present)
            Spacer(Modifier.height(12.dp))
            PropertyGroup(rows = fileRows, tint = colors.surfaceContainerHigh)
            Spacer(Modifier.height(12.dp))
            PropertyGroup(rows = sourceRows, tint = colors.surfaceContainerHigh)

            Spacer(Modifier.height(22.dp))
            // Source URL — tapping copies it and tries to open it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.Link,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.primary,
                )
                Spacer(Modifier.width(8.dp))
                // The text is clickable only for a non-blank URL, so an empty URL ignores taps.
                Text(
                    entry.url,
                    color = colors.primary,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = entry.url.isNotBlank()) {
                            // Copy always, then try to open it; the banner reports which happened.
                            copySheetLink(context, entry.url)
                            // Copying happens before the open attempt, so the link is on the
                            // clipboard even if nothing opens it; opened picks which of the two
                            // messages is shown.
                            val opened = openSheetLink(context, entry.url)
                            // context.getString is used because stringResource is composable and
                            // cannot be called inside the click lambda.
                            feedback = context.getString(
                                if (opened) R.string.properties_link_copied_opened
                                else R.string.properties_link_copied,
                            )
                        },
                )
            }
            // "Link copied" receipt, a banner shown briefly under the URL row.
            AnimatedVisibility(
                visible = feedback != null,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // The spacer is inside the animated block, so the 10 dp gap appears and disappears
                // with the banner instead of always reserving space.
                Column {
                    Spacer(Modifier.height(10.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(28.dp),
                        color = MaterialTheme.colorScheme.inverseSurface,
                    ) {
                        // orEmpty is needed because feedback is a nullable state, even though the
                        // block is made visible only when it is set.
                        Text(
                            feedback.orEmpty(),
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

/**
 * Draws one card of label and value rows, or nothing for an empty list. A list of n rows gets n -
 * 1 dividers, since a divider goes only before each row after the first. missing marks only the
 * first row for error colouring.
 */
@Composable
private fun PropertyGroup(
    rows: List<Pair<String, String>>,
    tint: Color,
    missing: Boolean = false,
) {
    if (rows.isEmpty()) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = tint,
    ) {
        // spacedBy(0.dp) adds no gap between children, so spacing comes only from each row's 11 dp
        // vertical padding and the dividers.
        Column(
            Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            rows.forEachIndexed { index, (label, value) ->
                if (index > 0) {
                    // onSurface at 6 percent alpha gives a faint line whose colour follows the
                    // current colour scheme.
                    HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                }
                // When the file is missing, the status line ("Status: Deleted") reads as a warning.
                PropertyRow(label, value, emphasis = missing && index == 0)
            }
        }
    }
}

/**
 * Lays out the label in a fixed 94 dp column and the value in the remaining width. Top alignment
 * keeps the label level with the first line when a long value such as a saved path wraps.
 */
@Composable
private fun PropertyRow(label: String, value: String, emphasis: Boolean = false) {
    Row(
        Modifier.padding(vertical = 11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.width(94.dp),
        )
        Spacer(Modifier.width(12.dp))
        // emphasis changes only the value's colour to the theme's error colour; the label keeps
        // its muted colour.
        Text(
            value,
            color = if (emphasis) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f),
        )
    }
}

/** Localized day-month-year plus 24h time for the provenance row; empty if formatting fails. */
private fun formatStamp(millis: Long): String = runCatching {
    // A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe class
    // is shared. The d field is not zero-padded, MMMM spells out the month name, and the time is
    // shown in the device's default time zone.
    SimpleDateFormat("d MMMM yyyy, HH:mm", Locale.getDefault()).format(Date(millis))
}.getOrDefault("")
