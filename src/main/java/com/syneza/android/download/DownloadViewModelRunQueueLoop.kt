/*
 * Drains the view model's in-memory download queue one item at a time on the calling coroutine,
 * after first checking for internet and the Wi-Fi-only setting. Each item runs through
 * executeYtDlp, with a single retry against fresh metadata when cached metadata was used. The loop
 * shares the isPaused, isCancelled and isBatchCancelled flags, the synchronized queue, and the
 * observable _state with code outside this file, and reads those flags after each run to choose
 * the row's BatchState. When the loop ends, the unstarted items are persisted, the foreground
 * service is stopped, and finishBatch runs.
 */
package com.syneza.android.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.DownloadQueueRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.toPlan
import com.syneza.android.utils.CrashLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal suspend fun DownloadViewModel.runQueueLoop(app: Context, firstTitle: String) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // caps is null both when there is no ConnectivityManager and when there is no active
        // network, and both cases count as offline.
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            DownloadService.stop(app)
            fail(app, "No internet connection")
            return
        }
        if (SettingsRepository.getWifiOnly(app).first() && !onWifiOrEthernet(caps)) {
            // Wi-Fi only and not on Wi-Fi/Ethernet: hold the queue instead of
            // failing its items.
            DownloadService.stop(app)
            holdForWifi(app)
            return
        }
        DownloadService.start(app, firstTitle)
        // The speed limit is read once per loop run, so a change made mid-batch does not reach
        // items already queued in this run.
        val speedLimit = SettingsRepository.getSpeedLimit(app).first()
        while (!isBatchCancelled) {
            // The lock is held only while an item is removed, and an empty queue ends the loop.
            val item = synchronized(queue) { queue.removeFirstOrNull() } ?: break
            val plan = item.toPlan()
            val format = plan.format
            val options = item.options
            downloadTreeUri = item.treeUri
            // Stored access is only used when it actually carries cookies; otherwise the request
            // goes out with SiteAccess.NONE.
            val access = CookieRepository
                .accessFor(app, plan.info.url)
                .takeIf { it.hasCookies } ?: SiteAccess.NONE
            // The per-item flags are cleared so that a cancel or pause aimed at the previous item
            // cannot end this one.
            isCancelled = false
            isPaused = false
            downloadIsVideo = format.hasVideo
            markBatch(plan.info.url, BatchState.DOWNLOADING)
            // Reset per-item progress tracking, seeded from anything already on disk.
            expectedTotalBytes = expectedTotalFor(plan)
            lastFloorCheckAt = 0L
            progressFloor = fractionOnDisk()
            // Bytes already on disk mean this run resumes an earlier one.
            val startStatus = if (progressFloor > 0f) "Resuming" else "Starting download"
            _state.value = _state.value.copy(
                info = plan.info, isFetching = false,
                progress = progressFloor, status = startStatus,
                totalBytes = expectedTotalBytes,
            )
            // The fraction becomes a notification percentage; for example, a floor of 0.4 shows 40
            // with the status "Resuming".
            DownloadNotificationHelper.showProgress(app, (progressFloor * 100).toInt(), startStatus, plan.title)

            // The two outcomes are kept apart so that coroutine cancellation ends the loop, while
            // an ordinary failure moves on to the next item.
            var failure: Exception? = null
            var aborted = false
            try {
                if (!downloadDir.exists()) downloadDir.mkdirs()
                try {
                    executeYtDlp(buildRequest(plan.info.url, format, options, plan.title, plan.author, access, speedLimit, plan.info.mergeAudioFor(plan.audioLanguage)?.selector, plan.audioLanguage))
                } catch (firstError: Exception) {
                    // When cached metadata was used, drop it, purge the `.part`
                    // fragments and rerun once against fresh metadata. Cancels and
                    // pauses are rethrown untouched.
                    val used = InfoCache.infoJsonFor(plan.info.url) != null
                    // At most one retry happens, and an error from the second run goes straight to
                    // the outer catch blocks.
                    if (!used || isCancelled || isBatchCancelled || isPaused) throw firstError
                    InfoCache.invalidate(plan.info.url)
                    purgeFragments()
                    // The floor is reset because the fragments it was measured from were just
                    // deleted.
                    progressFloor = 0f
                    lastFloorCheckAt = 0L
                    executeYtDlp(buildRequest(plan.info.url, format, options, plan.title, plan.author, access, speedLimit, plan.info.mergeAudioFor(plan.audioLanguage)?.selector, plan.audioLanguage))
                }

                // Pause is checked before either cancel, so a paused item is held rather than
                // marked Cancelled.
                if (isPaused) {
                    holdForResume(item)
                    break
                }
                if (isBatchCancelled) {
                    // A batch cancel still finalizes what was downloaded for this item before
                    // marking its row and leaving the loop.
                    finishDownload(app, plan, options)
                    markBatch(plan.info.url, BatchState.FAILED, "Cancelled")
                    break
                }
                // An item cancel discards the partial files and clears its flag, and the loop then
                // goes on to the next item.
                if (isCancelled) {
                    purgeFragments()
                    markBatch(plan.info.url, BatchState.FAILED, "Cancelled")
                    isCancelled = false
                } else {
                    finishDownload(app, plan, options)
                    markBatch(plan.info.url, BatchState.DONE)
                    // completionTask runs on downloadScope, so the loop does not wait for it
                    // before starting the next item.
                    downloadScope.launch { completionTask(app, plan) }
                }
            } catch (e: CancellationException) {
                aborted = true
            } catch (e: Exception) {
                failure = e
            }

            if (aborted || failure != null) {
                if (isPaused) {
                    holdForResume(item)
                    break
                }
                if (isBatchCancelled) {
                    finishDownload(app, plan, options)
                    markBatch(plan.info.url, BatchState.FAILED, "Cancelled")
                    break
                }
                // An item cancel may surface as a failure; treat it as a cancel.
                when {
                    isCancelled -> {
                        purgeFragments()
                        markBatch(plan.info.url, BatchState.FAILED, "Cancelled")
                        isCancelled = false
                    }
                    // An abort with no flag set is still treated as a cancel, and it stops the
                    // whole loop.
                    aborted -> {
                        finishDownload(app, plan, options)
                        markBatch(plan.info.url, BatchState.FAILED, "Cancelled")
                        break
                    }
                    failure != null -> {
                        val error = failure
                        val platform = detectPlatform(plan.info.url)
                        val message = error.message ?: "Download failed"
                        // The raw message is logged, but only sanitizeError's version is shown on
                        // the row.
                        CrashLogger.logDownloadError(plan.info.url, platform, message)
                        // `item` was already removed from `queue` above; it is encoded
                        // here and handed to the background task.
                        val itemJson = DownloadQueueRepository.encodeItem(item)
                        downloadScope.launch { failureTask(app, plan, error, itemJson) }
                        purgeFragments()
                        markBatch(plan.info.url, BatchState.FAILED, sanitizeError(message))
                    }
                }
            }
            // A batch cancel raised during the failure handling is noticed here, before the next
            // item is taken.
            if (isBatchCancelled) break
        }
        // A full cancel persists nothing, so the cancelled items are not queued again.
        val remaining = if (isBatchCancelled) emptyList() else synchronized(queue) { queue.toList() }
        // The list is saved even when it is empty, which replaces the persisted queue.
        DownloadQueueRepository.save(app, remaining)
        if (isBatchCancelled) {
            // Mark every unfinished row as cancelled.
            synchronized(queue) { queue.clear() }
            _state.value = _state.value.copy(
                batch = _state.value.batch.map { b ->
                    if (b.state == BatchState.PAUSED || b.state == BatchState.QUEUED ||
                        b.state == BatchState.DOWNLOADING
                    ) b.copy(state = BatchState.FAILED, error = "Cancelled") else b
                },
            )
        }
        // The service is stopped before finishBatch runs, on every path that reaches the end of
        // the loop.
        DownloadService.stop(app)
        finishBatch(app)
}
