/*
 * Shows a bottom sheet for a link shared from another app and starts its download on the shared
 * DownloadViewModel. onCreate extracts and checks the link once, then starts reading it on the
 * model. It then composes ShareOverlay, which follows the model's state to show a stage line. Once
 * media info for this exact url has been read, ShareOverlay shows DirectShareChoices. The choices
 * keep output kind, height and language in local Compose state, while download options, cookie use
 * and the folder tree are read from repository flows and written back to them. Either download
 * button ends in downloadStarted, which shows a toast and finishes the activity.
 */
package com.syneza.android.ui.share

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.syneza.android.R
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.DownloadViewModelHolder
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.startDirect
import com.syneza.android.ui.components.RadioRow
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow
import com.syneza.android.ui.screens.cookies.toast
import com.syneza.android.ui.screens.download.ChaptersDialog
import com.syneza.android.ui.screens.download.FilenameTemplateDialog
import com.syneza.android.ui.screens.download.SponsorBlockDialog
import com.syneza.android.ui.screens.download.SubtitlesDialog
import com.syneza.android.ui.screens.more.SectionHeader
import com.syneza.android.ui.theme.accentColors
import com.syneza.android.util.UrlExtractor
import kotlinx.coroutines.launch

// Dark scheme for the overlay, tinted with the named accent (or the first accent if none matches).
private fun overlayColorScheme(accentName: String): ColorScheme {
    val accent = accentColors.find { it.name == accentName } ?: accentColors.first()
    // Only the primary, secondary, tertiary and container roles take the accent; backgrounds,
    // surfaces, outlines and their on-colors are fixed near-black and grey values, so the sheet
    // stays dark whatever accent is chosen.
    return darkColorScheme(
        primary = accent.dark,
        onPrimary = Color(0xFF0A0A0A),
        primaryContainer = accent.containerDark,
        onPrimaryContainer = accent.dark,
        secondary = accent.dark.copy(alpha = 0.8f),
        onSecondary = Color(0xFF0A0A0A),
        secondaryContainer = accent.containerDark,
        onSecondaryContainer = accent.dark,
        tertiary = accent.dark,
        background = Color(0xFF0A0A0A),
        onBackground = Color(0xFFF2F2F0),
        surface = Color(0xFF141414),
        onSurface = Color(0xFFF2F2F0),
        surfaceVariant = Color(0xFF1A1A1A),
        onSurfaceVariant = Color(0xFFB8B8B4),
        outline = Color(0xFF2C2C2C),
        outlineVariant = Color(0xFF1F1F1F),
        surfaceContainer = Color(0xFF141414),
        surfaceContainerHigh = Color(0xFF1E1E1E),
        surfaceContainerHighest = Color(0xFF262626),
        surfaceContainerLow = Color(0xFF0A0A0A),
        surfaceContainerLowest = Color(0xFF000000),
    )
}

/**
 * Receives a link shared from another app (ACTION_SEND text): reads it, offers the instant download
 * and the direct-share choices, and hands the download to the app's [DownloadViewModel].
 */
class ShareOverlayActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model comes from DownloadViewModelHolder rather than being created for this
        // activity; ShareOverlay reads its state and both buttons start downloads on it.
        val model = DownloadViewModelHolder.get()
        // UrlExtractor turns any text into an address, so only an http(s) one with a host is a link.
        val url = UrlExtractor.extract(intent.getStringExtra(Intent.EXTRA_TEXT))
            ?.takeIf { model.isWebLink(it) }
        // History and reading are started only for a link that passed the check; with a null url
        // the sheet shows just the invalid-link text and the cancel button.
        if (url != null) {
            launchRecordShareHistory(this, lifecycleScope, url)
            fetchShareUrl(model, url)
        }
        setContent {
            // Until the settings flow emits, the first accent's name is used, which matches the
            // fallback in overlayColorScheme.
            val accentName by SettingsRepository.getAccentColor(this).collectAsState(accentColors.first().name)
            MaterialTheme(colorScheme = overlayColorScheme(accentName)) {
                // Half-transparent black dims whatever is behind the activity, and bottom
                // alignment makes the Surface sit as a sheet with only its top corners rounded.
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)), contentAlignment = Alignment.BottomCenter) {
                    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)) {
                        // Scrolling lets all the choice rows be reached when they are taller than
                        // the screen.
                        Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
                            if (url == null) {
                                Text(stringResource(R.string.share_overlay_invalid_link), Modifier.padding(16.dp))
                            } else {
                                ShareOverlay(this@ShareOverlayActivity, model, url)
                            }
                            // This button calls only finish; nothing here cancels the reading
                            // begun on the model in onCreate.
                            TextButton(onClick = ::finish, Modifier.padding(horizontal = 8.dp)) {
                                Text(stringResource(R.string.share_overlay_cancel_fetch))
                            }
                        }
                    }
                }
            }
        }
    }

    /** The download runs on in the view model: say so and close the overlay. */
    internal fun downloadStarted() {
        // Called by both download buttons after the download has been handed to the model; the
        // toast is posted before finish closes the activity.
        toast(this, getString(R.string.share_overlay_download_started))
        finish()
    }
}

/** The instant download, then the reading stages of [url] and, once it is read, its choices. */
@Composable
private fun ShareOverlay(activity: ShareOverlayActivity, model: DownloadViewModel, url: String) {
    // The state can still describe an earlier link, which is why every check below compares
    // against url.
    val state by model.state.collectAsState()
    SectionHeader(stringResource(R.string.share_overlay_instant_title), stringResource(R.string.share_overlay_instant_subtitle))
    // This button is shown and enabled whatever the reading stage, because its onClick needs only
    // url. It passes along the referrer's host, or an empty string when there is no referrer or no
    // host.
    Button(
        onClick = {
            model.startDirect(activity.applicationContext, url, activity.referrer?.host.orEmpty())
            activity.downloadStarted()
        },
        Modifier.padding(horizontal = 16.dp),
    ) { Text(stringResource(R.string.share_overlay_instant_download)) }
    // Info is used only when no fetch is running and it belongs to this url, so stale info from an
    // earlier link is neither shown nor downloaded.
    val info = state.info?.takeIf { !state.isFetching && it.url == url }
    // Stages are checked in order. If the model is not yet on this url, the stage is connecting.
    // If it is fetching, the stage is reading. If there is no matching info, the stage is null and
    // the error text shows instead, or an empty string if there is none. Info without resolved
    // formats gives qualities, and anything else gives ready. Example: state.url equals url,
    // isFetching is false and info is null, so stage is null and the error text is displayed.
    val stage = when {
        state.url != url -> R.string.share_overlay_stage_connecting
        state.isFetching -> R.string.share_overlay_stage_reading
        info == null -> null
        !info.hasResolvedFormats -> R.string.share_overlay_stage_qualities
        else -> R.string.share_overlay_stage_ready
    }
    Text(stage?.let { stringResource(it) } ?: state.error.orEmpty(), Modifier.padding(16.dp))
    if (info != null) {
        // Because the effect is keyed on info, it restarts whenever a new info object arrives, and
        // it is cancelled when info becomes null and this block leaves composition.
        LaunchedEffect(info) { resolveFormatsIfMissingOnRead(info, model) }
        // This is composed only when matching info exists, so DirectShareChoices always receives a
        // non-null MediaInfo for this url.
        DirectShareChoices(activity, model, info)
    }
}

/**
 * Names the one dialog that is open at a time; NONE means no dialog is shown.
 */
private enum class ShareDialog { NONE, QUALITY, LANGUAGE, CHAPTERS, SUBTITLES, SPONSORBLOCK, FILENAME }

/** What to download and how: the choices of direct share, kept with the download sheet's options. */
@Composable
private fun DirectShareChoices(activity: ShareOverlayActivity, model: DownloadViewModel, info: MediaInfo) {
    // Coroutines launched here belong to this composition and are cancelled when it is disposed.
    val scope = rememberCoroutineScope()
    // Until the flows first emit, these defaults apply: fresh DownloadOptions, cookies off, and a
    // blank tree uri and label. A blank uri selects the internal storage row below.
    val options by SettingsRepository.getDownloadOptions(activity).collectAsState(DownloadOptions())
    val useCookies by CookieRepository.getUseCookies(activity).collectAsState(false)
    val treeUri by SettingsRepository.getDownloadTreeUri(activity).collectAsState("")
    val treeLabel by SettingsRepository.getDownloadTreeLabel(activity).collectAsState("")
    // Output kind, height and language live only in this composition and are never saved; they
    // feed autoPick. A height of 0 is labelled AUTO, and a null language is shown with the default
    // label.
    var isVideo by remember { mutableStateOf(true) }
    var maxHeight by remember { mutableIntStateOf(0) }
    var language by remember { mutableStateOf<String?>(null) }
    var dialog by remember { mutableStateOf(ShareDialog.NONE) }
    val close = { dialog = ShareDialog.NONE }
    // Dialog results are saved asynchronously, so options above changes only when the settings
    // flow emits the new value.
    val setOptions: (DownloadOptions) -> Unit = { scope.launch { setDownloadOptionsFromDialog(activity, it) } }
    // The uri is null when the picker is closed without a choice, and nothing is stored then.
    val pickFolder = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Read and write grants are persisted before the uri is saved, so the stored tree can
            // still be opened after this activity finishes.
            activity.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            scope.launch { activity.saveDownloadTree(uri) }
        }
    }
    // Height choices start with 0 (AUTO), followed by each distinct positive format height from
    // highest to lowest. Example: heights 720, 1080, 0 and 720 give [0, 1080, 720].
    val heights = listOf(0) + info.videoFormats.map { it.height }.filter { it > 0 }.distinct().sortedDescending()
    // Language choices start with null (the default), followed by each distinct non-null language
    // in format order. Example: en, null, de and en give [null, en, de].
    val languages = listOf(null) + info.audioFormats.mapNotNull { it.language }.distinct()
    val defaultLanguage = stringResource(R.string.direct_share_audio_language_default)
    // The format is recomputed on every recomposition from the three local choices; a null format
    // disables the save button below.
    val format = info.autoPick(isVideo, maxHeight, language)

    SectionHeader(stringResource(R.string.direct_share_output_title))
    RadioRow(stringResource(R.string.direct_share_video), null, isVideo) { isVideo = true }
    RadioRow(stringResource(R.string.direct_share_audio_only), null, !isVideo) { isVideo = false }
    if (isVideo) {
        // The quality row is hidden for audio only, but maxHeight is still passed to autoPick in
        // that case.
        SettingRow(stringResource(R.string.direct_share_quality_title), heightLabel(maxHeight), {
            resolveFormatsIfMissingForQuality(info, model)
            dialog = ShareDialog.QUALITY
        })
    }
    SettingRow(stringResource(R.string.direct_share_audio_language), language ?: defaultLanguage, { dialog = ShareDialog.LANGUAGE })
    SectionHeader(stringResource(R.string.direct_share_extras_title))
    SettingRow(stringResource(R.string.direct_share_chapters), null, { dialog = ShareDialog.CHAPTERS })
    // Cookie use is written straight to CookieRepository, not into options.
    SwitchRow(stringResource(R.string.direct_share_cookies), null, useCookies) {
        scope.launch { CookieRepository.setUseCookies(activity, it) }
    }
    // This writes a copy of the current options with only embedThumbnail changed; the switch
    // follows once the flow emits.
    SwitchRow(stringResource(R.string.direct_share_cover_art), null, options.embedThumbnail) {
        scope.launch { setDownloadOptionsFromCoverArt(activity, options.copy(embedThumbnail = it)) }
    }
    // The subtitle is null while SponsorBlock is on, and shows the off text otherwise.
    SettingRow(
        stringResource(R.string.direct_share_sponsorblock),
        if (options.sponsorBlock) null else stringResource(R.string.direct_share_sponsorblock_off),
        { dialog = ShareDialog.SPONSORBLOCK },
    )
    SettingRow(stringResource(R.string.direct_share_subtitles), null, { dialog = ShareDialog.SUBTITLES })
    SettingRow(stringResource(R.string.direct_share_filename_template), options.filenameTemplate, { dialog = ShareDialog.FILENAME })
    SectionHeader(stringResource(R.string.storage_locations_downloads))
    // This row is selected when no tree is stored, and both the radio and a tap on the row clear
    // the stored tree.
    RadioRow(
        stringResource(R.string.storage_locations_internal_note), null, treeUri.isBlank(),
        onSelect = { scope.launch { clearDownloadTreeFromRadio(activity) } },
    ) { scope.launch { clearDownloadTreeFromRow(activity) } }
    // The row's label is the stored tree label, or the change text when the label is blank. Both
    // the row and its radio open the folder picker, and the close icon appears only while a tree
    // is stored.
    SettingRow(
        treeLabel.ifBlank { stringResource(R.string.direct_share_change) }, null, { pickFolder.launch(null) },
        leading = { RadioButton(treeUri.isNotBlank(), { pickFolder.launch(null) }) },
        trailing = {
            if (treeUri.isNotBlank()) {
                IconButton(onClick = { scope.launch { clearDownloadTreeFromCloseButton(activity) } }) { Icon(Icons.Filled.Close, null) }
            }
        },
    )
    // The current options are saved first so they remain the sheet's settings, and then a single
    // plan is handed to startBatch.
    Button(
        onClick = {
            scope.launch {
                activity.saveDownloadOptions(options)
                // format!! holds because the button is enabled only while format is non-null. The
                // format, language, options and treeUri are the values from this recomposition,
                // and a blank treeUri is passed as it is.
                model.startBatch(
                    activity.applicationContext,
                    listOf(DownloadPlan(info, format!!, info.title, info.uploader, language)),
                    options,
                    treeUri,
                )
                // This runs after the two calls above in the same coroutine; finishing earlier
                // would dispose the composition and cancel scope before they ran.
                activity.downloadStarted()
            }
        },
        Modifier.padding(16.dp).fillMaxWidth(),
        enabled = format != null,
    ) { Text(stringResource(R.string.direct_share_save_as)) }

    // Only the dialog named by dialog is composed, and closing it sets dialog back to NONE.
    when (dialog) {
        ShareDialog.NONE -> {}
        // The selected index is the position of maxHeight in heights, or -1 with no row checked if
        // it is missing. Picking index i stores heights[i]. Example: with heights [0, 1080, 720],
        // picking 2 gives maxHeight 720, labelled 720p.
        ShareDialog.QUALITY -> ChoiceDialog(stringResource(R.string.direct_share_quality_title), heights.map { heightLabel(it) }, heights.indexOf(maxHeight), close) {
            maxHeight = heights[it]
        }
        // A null language maps to the default label; because null sits at index 0, the default row
        // is checked while no language is picked.
        ShareDialog.LANGUAGE -> ChoiceDialog(stringResource(R.string.direct_share_audio_language), languages.map { it ?: defaultLanguage }, languages.indexOf(language), close) {
            language = languages[it]
        }
        // The chapters and subtitles dialogs receive setOptions and close separately, and chapters
        // also receives isVideo. SponsorBlock and filename close right after saving.
        ShareDialog.CHAPTERS -> ChaptersDialog(options, isVideo, setOptions, close)
        ShareDialog.SUBTITLES -> SubtitlesDialog(options, setOptions, close)
        ShareDialog.SPONSORBLOCK -> SponsorBlockDialog(options, { setOptions(it); close() }, close)
        // Only filenameTemplate changes, on a copy of the current options.
        ShareDialog.FILENAME -> FilenameTemplateDialog(options.filenameTemplate, { setOptions(options.copy(filenameTemplate = it)); close() }, close)
    }
}

/**
 * A height of 0 becomes AUTO; any other height gets a p suffix, so 1080 becomes 1080p.
 */
private fun heightLabel(height: Int) = if (height == 0) "AUTO" else "${height}p"

/** A plain list of choices: a tap picks one and closes the list. */
@Composable
private fun ChoiceDialog(title: String, choices: List<String>, selected: Int, onDismiss: () -> Unit, onPick: (Int) -> Unit) =
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        title = { Text(title) },
        text = {
            Column {
                choices.forEachIndexed { i, choice ->
                    RadioRow(choice, null, i == selected) {
                        // onPick runs before onDismiss, so the choice is stored before the dialog
                        // closes; with an empty confirmButton, tapping a row is the only way to
                        // choose.
                        onPick(i)
                        onDismiss()
                    }
                }
            }
        },
    )
