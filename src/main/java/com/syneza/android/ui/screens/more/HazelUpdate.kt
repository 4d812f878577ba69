/*
 * Drives the software-update page: checking the release feed, updating the yt-dlp engine, and
 * downloading and installing a newer app build. One status string reports each async step, and the
 * last UpdateCheck result decides which update rows appear. App installs pass through a shared
 * flow fed either directly, when install permission is held, or by a lifecycle observer once the
 * user returns from the system permission page with it granted. Settings rows read their flows and
 * write through SettingsRepository in composition-scoped coroutines.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.syneza.android.BuildConfig
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.components.RadioRow
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.ui.components.SwitchRow
import com.syneza.android.update.UpdateCheck
import com.syneza.android.update.checkForUpdates
import com.syneza.android.update.downloadApk
import com.syneza.android.update.installApk
import com.syneza.android.update.updateEngine
import com.yausername.youtubedl_android.YoutubeDL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Channels are stored as these exact strings and compared with the stored value, so a stored name
 * outside the list selects no radio row.
 */
private val ytDlpChannels = listOf("Stable", "Nightly", "Master")
private val hazelChannels = listOf("Stable", "Beta")

/**
 * Software update: the engine's and the app's versions and channels, Refresh (checks the release
 * feed for newer ones), the update settings, the update of a newer yt-dlp from its channel, and the
 * install of a newer app, which first asks for the permission to install packages when the app
 * lacks it and goes on when the user is back.
 */
@Composable
fun HazelUpdateScreen(onBack: () -> Unit) {
    val s = ComposableSingletonsHazelUpdateScreen
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // updatingEngine is also produceState's key: flipping it to true and back to false restarts
    // the producer each time, so the installed version is read again after an update ends.
    var updatingEngine by remember { mutableStateOf(false) }
    // Read again when an update of the engine starts and ends.
    val engineVersion by produceState<String?>(null, updatingEngine) { value = withContext(Dispatchers.IO) { YoutubeDL.getInstance().version(context) } }
    val ytDlpChannel by SettingsRepository.getYtDlpChannel(context).collectAsState("Stable")
    val hazelChannel by SettingsRepository.getHazelChannel(context).collectAsState("Stable")
    // check stays null until a refresh succeeds; the latest-version texts and both update rows
    // depend on it, and a failed refresh keeps the previous result.
    var check by remember { mutableStateOf<UpdateCheck?>(null) }
    var status by remember { mutableStateOf<String?>(null) }
    var askPermission by remember { mutableStateOf(false) }
    var awaitingPermission by remember { mutableStateOf(false) }
    // A buffer of 1 lets tryEmit succeed from click handlers and the lifecycle observer without
    // suspending; a request made while one is still buffered makes tryEmit return false and is
    // dropped.
    val installRequests = remember { MutableSharedFlow<Unit>(extraBufferCapacity = 1) }
    val refresh: () -> Unit = {
        status = "Checking…"
        scope.launch {
            // The status reads "An update is available" if either the engine or the app is newer;
            // any exception becomes the status line, or the generic text when it has no message.
            runCatching { checkForUpdates(context) }
                .onSuccess { check = it; status = if (it.engineNewer || it.appNewer) "An update is available" else "Up to date" }
                .onFailure { status = it.message ?: "The check failed" }
        }
    }
    val updateYtDlp: () -> Unit = {
        updatingEngine = true
        scope.launch {
            // Success leaves the status as it was; the new version shows through the produceState
            // restart that follows.
            runCatching { updateEngine(context) }.onFailure { status = it.message ?: "The update failed" }
            // Runs after either outcome, since runCatching does not rethrow.
            updatingEngine = false
        }
    }
    LaunchedEffect(installRequests) {
        // Each request launches its own coroutine in the screen scope, so collection never waits
        // for a download to finish.
        installRequests.collect(HazelUpdateInstallCollector {
            scope.launch {
                status = "Downloading…"
                // check!! depends on the install row appearing only when check is non-null with a
                // newer app; a successful download clears the status and is handed straight to
                // installApk.
                runCatching { downloadApk(context, check!!.app) }
                    .onSuccess { status = null; installApk(context, it) }
                    .onFailure { status = it.message ?: "The download failed" }
            }
        })
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Back from the system's page: the install goes on once the app may install packages.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && awaitingPermission && context.packageManager.canRequestPackageInstalls()) {
                // Cleared before emitting, so later resumes, for example after the installer
                // closes, do not start another install.
                awaitingPermission = false
                installRequests.tryEmit(Unit)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The returned HazelUpdateDisposable is the effect's dispose result, run when the owner
        // changes or the screen leaves composition.
        HazelUpdateDisposable(lifecycleOwner, observer)
    }
    // With permission already held the request goes straight to the collector; otherwise the
    // explanatory dialog opens first.
    val install: () -> Unit = {
        if (context.packageManager.canRequestPackageInstalls()) installRequests.tryEmit(Unit) else askPermission = true
    }
    SettingsPage("Software update", onBack, { BackIcon("Back") }) {
        // The row and its trailing refresh button share one refresh action.
        SettingRow("Check for updates", status, refresh, trailing = { IconButton(refresh, content = s.refreshIcon) })
        // Before any check, check?.let gives null and orEmpty drops the latest part, leaving
        // "Installed: …" until the version loads.
        SectionHeader("yt-dlp", "Installed: ${engineVersion ?: "…"}" + check?.let { " · latest: ${it.engine.version}" }.orEmpty())
        // The row hides once the installed version equals the checked one, even while check still
        // says engineNewer, since check is not refreshed after an engine update.
        check?.takeIf { it.engineNewer && it.engine.version != engineVersion }?.let {
            SettingRow("Update yt-dlp to ${it.engine.version}", "Updating…".takeIf { updatingEngine }, updateYtDlp, trailing = s.forwardArrow)
        }
        ytDlpChannels.forEach { channel ->
            RadioRow(channel, null, channel == ytDlpChannel) { scope.launch { SettingsRepository.setYtDlpChannel(context, channel) } }
        }
        // The installed app version comes from the build's VERSION_NAME rather than a runtime
        // query.
        SectionHeader("Hazel", "Installed: ${BuildConfig.VERSION_NAME}" + check?.let { " · latest: ${it.app.version}" }.orEmpty())
        check?.takeIf { it.appNewer }?.let {
            SettingRow("Install Hazel ${it.app.version}", null, install, trailing = s.forwardArrow)
        }
        hazelChannels.forEach { channel ->
            RadioRow(channel, null, channel == hazelChannel) { scope.launch { SettingsRepository.setHazelChannel(context, channel) } }
        }
        SectionHeader("Update settings")
        // Each switch shows its given default, true except for Wi-Fi only, until the stored flow
        // emits.
        UpdateSwitch("Download updates automatically", SettingsRepository.getUpdateAutoDownload(context), true, SettingsRepository::setUpdateAutoDownload)
        UpdateSwitch("Notify when an update is available", SettingsRepository.getUpdateNotifyAvailable(context), true, SettingsRepository::setUpdateNotifyAvailable)
        UpdateSwitch("Notify when an update is done", SettingsRepository.getUpdateNotifyComplete(context), true, SettingsRepository::setUpdateNotifyComplete)
        UpdateSwitch("Notify when an update fails", SettingsRepository.getUpdateNotifyFailed(context), true, SettingsRepository::setUpdateNotifyFailed)
        UpdateSwitch("Verify the update's signature", SettingsRepository.getUpdateVerifySignature(context), true, SettingsRepository::setUpdateVerifySignature)
        UpdateSwitch("Update on Wi-Fi only", SettingsRepository.getUpdateWifiOnly(context), false, SettingsRepository::setUpdateWifiOnly)
    }
    // Confirming sets awaitingPermission before opening this package's unknown-sources page, so
    // the resume observer knows to continue the install; cancelling leaves it false and nothing
    // follows.
    if (askPermission) {
        AlertDialog(
            onDismissRequest = { askPermission = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        askPermission = false
                        awaitingPermission = true
                        context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName)))
                    },
                    content = s.permissionSettingsLabel,
                )
            },
            dismissButton = { TextButton(onClick = { askPermission = false }, content = s.permissionCancelLabel) },
            title = s.permissionTitle,
            text = s.permissionBody,
        )
    }
}

/**
 * Binds one boolean setting to a switch: shows initial until the flow emits, then writes each
 * change through set in a coroutine of this composable's own scope.
 */
@Composable
private fun UpdateSwitch(title: String, flow: Flow<Boolean>, initial: Boolean, set: suspend (Context, Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val checked by flow.collectAsState(initial)
    SwitchRow(title, null, checked) { scope.launch { set(context, it) } }
}
