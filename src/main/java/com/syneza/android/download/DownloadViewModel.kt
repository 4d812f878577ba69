/*
 * One state value is copied and replaced at every step, and the UI reads it through state. Links
 * go through fetch: it trims, checks and de-duplicates them, then FetchAllWork runs on the Default
 * scope, where expand and probeWithRetry call yt-dlp for a JSON dump that parseMediaInfo turns
 * into MediaInfo and InfoCache keeps. Downloads go through startBatch, which fills the in-memory
 * queue and its stored copy; runQueue then chains loop jobs on the IO scope so that only one loop
 * drains the queue at a time. Pause and cancel stop the yt-dlp process by its fixed id and set
 * volatile flags shared with the queue code, while finishDownload, holdForWifi and holdForResume
 * move files out, wait for Wi-Fi or park a paused item.
 */
package com.syneza.android.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.syneza.android.HazelApp
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.DownloadQueueRepository
import com.syneza.android.data.FailedDownload
import com.syneza.android.data.FailedDownloadRepository
import com.syneza.android.data.QueuedDownload
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.toPlan
import com.syneza.android.data.toQueued
import com.syneza.android.download.extractor.ListingSource
import com.syneza.android.download.extractor.NewPipeLister
import com.syneza.android.util.MediaStoreHelper
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import java.io.File
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Reads links with the yt-dlp engine and downloads the chosen formats, one queued item at a time.
 * One instance serves the whole process ([DownloadViewModelHolder]); its parts live beside it
 * (runQueueLoop, startDirect, FetchAllWork, resolveFormats, resumeDownload, recordHistory, …).
 */
class DownloadViewModel {

    data class DirectShare(val url: String, val source: String)

    /**
     * Every update copies the whole state and assigns it back, so each step reaches collectors as
     * one consistent value.
     */
    internal val _state = MutableStateFlow(DownloadState())
    val state: StateFlow<DownloadState> = _state.asStateFlow()

    /**
     * scope runs reads and bookkeeping on Default, and downloadScope runs the queue loop and
     * yt-dlp on IO. SupervisorJob keeps one failed child from cancelling the other jobs in the
     * same scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    internal val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Every use of queue in this class sits inside synchronized(queue).
     */
    internal val queue = ArrayDeque<QueuedDownload>()
    internal val directQueue = ArrayDeque<DirectShare>()
    internal val formatsInFlight: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Holds the URLs whose format sheet has opened or been pre-empted. newKeySet makes add atomic,
     * so claimAutoOpen returns true to only one caller per URL.
     */
    private val autoOpened: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * These flags are volatile so that a write from the UI or the service is seen by the IO thread
     * running yt-dlp without a lock.
     */
    @Volatile internal var directRunning = false
    @Volatile internal var isBatchCancelled = false
    @Volatile internal var isCancelled = false
    @Volatile internal var isPaused = false
    internal var downloadTreeUri = ""
    internal var downloadIsVideo = true
    /**
     * When expectedTotalBytes is 0 the size is unknown, and fractionOnDisk then returns 0.
     */
    internal var expectedTotalBytes = 0L
    internal var lastFloorCheckAt = 0L
    /**
     * executeYtDlp never reports progress below progressFloor.
     */
    internal var progressFloor = 0f
    private var fetchJob: Job? = null
    private var queueJob: Job? = null
    /**
     * Non-null while a Wi-Fi callback is registered; the callback sets it back to null when it
     * fires.
     */
    @Volatile private var wifiWatch: ConnectivityManager.NetworkCallback? = null

    /** yt-dlp's work folder: partial files live here until an item is finished and moved out. */
    internal val downloadDir: File get() = File(HazelApp.instance.cacheDir, "downloads")

    /** yt-dlp's own cache, which More → Temporary files counts as the engine cache. */
    private val engineCacheDir: File get() = File(HazelApp.instance.cacheDir, "yt-dlp")

    // ── Reading links ─────────────────────────────────────────────────────────

    /** Reads every valid link; results land in [DownloadState.results]. Blank input does nothing. */
    fun fetchAll(links: List<String>) = fetch(links, notifyFailure = false)

    /** Reads a link shared from another app; a failure is also notified, the overlay may be gone. */
    fun fetchShare(url: String) = fetch(listOf(url), notifyFailure = true)

    private fun fetch(links: List<String>, notifyFailure: Boolean) {
        val valid = links.map { it.trim() }.filter { isWebLink(it) }.distinct()
        if (valid.isEmpty()) return
        // URLs already DONE in the batch are taken before the state changes and are passed on to
        // FetchAllWork.
        val finished = _state.value.batch.filter { it.state == BatchState.DONE }.map { it.url }.toSet()
        _state.value = _state.value.copy(
            url = valid.first(), isFetching = true, fetchCount = valid.size, error = null, errorLog = null,
            // A new read's cards are not downloaded yet: the last download's end no longer shows.
            isComplete = false,
        )
        // The old job is saved before fetchJob is replaced, so the new job can wait for the
        // earlier read to end.
        val previous = fetchJob
        fetchJob = scope.launch {
            // A read still going ends first; it clears the flag on its way out, so it is set again.
            if (previous?.isActive == true) {
                previous.cancelAndJoin()
                _state.value = _state.value.copy(isFetching = true)
            }
            recordValidSearches(HazelApp.instance, valid)
            FetchAllWork(valid, this@DownloadViewModel, notifyFailure, finished)()
        }
    }

    internal fun isWebLink(link: String) =
        runCatching { URI(link).let { it.scheme in listOf("http", "https") && !it.host.isNullOrBlank() } }.getOrDefault(false)

    /** Every item behind [link]: one for a single media, one per entry for a list. */
    internal suspend fun expand(
        link: String,
        access: SiteAccess,
        mode: FetchMode,
        forceIpv4: Boolean,
        source: ListingSource,
        tag: String,
    ): List<MediaInfo> {
        // This applies with NewPipe chosen, no cookies and a link NewPipe takes as one stream. If
        // its listing returns null, the yt-dlp probe below runs instead.
        if (source == ListingSource.NEWPIPE && !access.hasCookies && NewPipeLister.handlesStream(link)) {
            NewPipeLister.single(link)?.let { return listOf(it) }
        }
        // A flat probe lists a playlist's entries without reading each one.
        val json = runProbe(link, access, mode, forceIpv4, tag, flat = true)
        // A single media has no entries array, so it is parsed and cached whole. List entries are
        // parsed but not cached, and each keeps generic formats until it is read.
        val entries = json.optJSONArray("entries") ?: return listOf(cache(link, json))
        return (0 until entries.length()).mapNotNull { i ->
            entries.optJSONObject(i)?.let { entry ->
                val url = entry.optString("webpage_url").ifBlank { entry.optString("url") }
                // The entry's page URL is preferred over its url field. Entries that have neither,
                // or that are not objects, are skipped.
                url.takeIf { it.isNotBlank() }?.let { parseMediaInfo(entry, it) }
            }
        }
    }

    /** One media for [link] with its formats, read with the link-reading settings; a failure is thrown. */
    internal suspend fun readOne(link: String): MediaInfo {
        val app = HazelApp.instance
        val access = CookieRepository.accessFor(app, link)
        // The fetch mode and the IPv4 setting are each read once, as the first value of their
        // settings flow.
        return probeWithRetry(
            link, access, SettingsRepository.getFetchMode(app).first(),
            SettingsRepository.getForceIpv4(app).first(), tag = "hazel_direct",
        )
    }

    /** Reads [url] with its formats, trying again as often as [mode] allows. */
    internal suspend fun probeWithRetry(
        url: String,
        access: SiteAccess,
        mode: FetchMode,
        forceIpv4: Boolean,
        tag: String,
    ): MediaInfo {
        // attempt counts failures. With mode.retries at 3, the probe runs up to three times,
        // waiting 500 ms after the first failure and 1000 ms after the second, and the third
        // failure is thrown. With retries of 1 or less, only one try is made.
        var attempt = 0
        while (true) {
            try {
                return cache(url, runProbe(url, access, mode, forceIpv4, tag, flat = false))
            } catch (e: Exception) {
                // Cancellation is rethrown at once, so a cancelled read stops without retrying.
                if (e is kotlinx.coroutines.CancellationException || ++attempt >= mode.retries) throw e
                delay(500L * attempt)
            }
        }
    }

    /**
     * The raw JSON is stored with the parsed info; buildRequest later asks InfoCache for an info
     * JSON file for the same URL.
     */
    private fun cache(url: String, json: JSONObject): MediaInfo =
        parseMediaInfo(json, url).also { InfoCache.put(url, json.toString(), it) }

    private suspend fun runProbe(
        url: String,
        access: SiteAccess,
        mode: FetchMode,
        forceIpv4: Boolean,
        tag: String,
        flat: Boolean,
    ): JSONObject = withContext(Dispatchers.IO) {
        // --dump-single-json prints one JSON document for the whole link, playlist included, and
        // downloads nothing.
        val request = YoutubeDLRequest(url)
            .addOption("--dump-single-json")
            .addOption("--no-warnings")
            .addOption("--cache-dir", engineCacheDir.absolutePath)
            .addOption("--socket-timeout", mode.socketTimeoutSeconds)
        if (flat) request.addOption("--flat-playlist")
        if (forceIpv4) request.addOption("--force-ipv4")
        addAccess(request, access)
        // The tag names the yt-dlp process. Output that is not a single JSON object makes the
        // constructor throw to the caller.
        JSONObject(YoutubeDL.getInstance().execute(request, tag).out)
    }

    private fun addAccess(request: YoutubeDLRequest, access: SiteAccess) {
        // A cookie file and a user agent are added only when the site access has them; a blank
        // user agent is left out.
        access.cookieFile?.let { request.addOption("--cookies", it.absolutePath) }
        access.userAgent.takeIf { it.isNotBlank() }?.let { request.addOption("--user-agent", it) }
    }

    // ── Choosing ──────────────────────────────────────────────────────────────

    fun selectResult(info: MediaInfo) {
        // selectedFormat is reset, so a format chosen for an earlier media does not carry over.
        _state.value = _state.value.copy(info = info, activeMedia = info, selectedFormat = null)
    }

    /** Opens [media] for its format sheet: selected, and its full format list asked for. */
    fun prepareDownloadSelection(media: MediaInfo) {
        selectResult(media)
        resolveFormats(media)
    }

    internal fun markAutoOpened(url: String) {
        autoOpened.add(url)
    }

    /** True the first time [url]'s format sheet would open by itself; an instant download marks it beforehand. */
    internal fun claimAutoOpen(url: String): Boolean = autoOpened.add(url)

    /** Drops the read results (the cards); running downloads go on. */
    fun clearResults() {
        // batch and the download flags are kept, so the queue rows stay visible.
        _state.value = _state.value.copy(results = emptyList(), info = null, activeMedia = null)
    }

    fun clearTransientError() {
        _state.value = _state.value.copy(error = null, errorLog = null)
    }

    // ── Downloading ───────────────────────────────────────────────────────────

    /** Queues [plans] with [options] into the folder [treeUri] ("" for the app's own) and runs them. */
    fun startBatch(app: Context, plans: List<DownloadPlan>, options: DownloadOptions, treeUri: String) {
        // Each plan becomes a queue entry that carries the options and the target folder.
        val queued = plans.map { it.toQueued(options, treeUri) }
        // Items are added to memory first, so a loop that is already running picks them up.
        synchronized(queue) { queue.addAll(queued) }
        isBatchCancelled = false
        // A re-queued URL replaces its old row. For example, a FAILED row for A is dropped and a
        // new QUEUED row for A goes at the end.
        _state.value = _state.value.copy(
            isComplete = false, error = null, errorLog = null,
            batch = _state.value.batch.filter { b -> plans.none { it.info.url == b.url } } +
                plans.map { BatchItem(it.info.url, it.title, BatchState.QUEUED) },
        )
        // The store is written before runQueue runs, in the same coroutine, so the stored copy is
        // in place before the loop starts.
        scope.launch {
            addBatchToQueueStore(queued)
            runQueue(app, false)
        }
    }

    /** Starts the queue loop unless one runs already (a running loop takes the new items too). */
    internal fun runQueue(app: Context, resumed: Boolean) {
        // A fresh start clears the batch cancel; a resume keeps it as it is.
        if (!resumed) isBatchCancelled = false
        // Swapping queueJob under the lock stops two callers from both chaining onto the same
        // previous job, which would run two loops at once.
        synchronized(queue) {
            val previous = queueJob
            // A running loop takes new items too; the next one starts once it has ended, with what
            // is left (items added while it was ending, or a paused queue resumed).
            queueJob = downloadScope.launch {
                // The new job waits for the previous loop to end, then takes whatever is at the
                // head of the queue. An empty queue ends it without touching the state.
                previous?.join()
                val first = synchronized(queue) { queue.firstOrNull() } ?: return@launch
                _state.value = _state.value.copy(isDownloading = true, waitingForWifi = false, isComplete = false)
                runQueueLoop(app, first.title)
            }
        }
    }

    /**
     * Downloads [media] again with the plan it failed with; an item with no failed entry (a cancel)
     * goes to [choose], where the user picks its format again.
     */
    fun retryDownloadSelection(media: MediaInfo, choose: () -> Unit) {
        scope.launch {
            val app = HazelApp.instance
            // Only the first failed entry with the same URL in the list's first value is used.
            // choose runs only when no entry matches, because retryFailed returns Unit and so a
            // match never falls through to choose.
            FailedDownloadRepository.getEntries(app).first().firstOrNull { it.url == media.url }
                ?.let { retryFailed(it) } ?: withContext(Dispatchers.Main) { choose() }
        }
    }

    /** Runs a failed download again from its stored queue entry, and drops it from the failed list. */
    fun retryFailed(failed: FailedDownload) {
        // An entry with no stored payload, or whose payload decodes to null, is left as it is.
        val item = failed.queuedPayload?.let { DownloadQueueRepository.decodeItem(it) } ?: return
        val app = HazelApp.instance
        scope.launch {
            // The entry leaves the failed list before startBatch queues it again.
            removeFailed(app, failed)
            startBatch(app, listOf(item.toPlan()), item.options, item.treeUri)
        }
    }

    fun pauseDownload() {
        // Pausing has an effect only while downloading.
        if (!_state.value.isDownloading) return
        // isPaused is set before the process is destroyed, so it is already visible when the
        // process ends.
        isPaused = true
        YoutubeDL.getInstance().destroyProcessById(PROCESS_ID)
    }

    fun resumeDownload() {
        // Runs the suspend overload that takes a Context on scope, so the notification and the
        // Wi-Fi callback can call it without a coroutine.
        scope.launch { resumeDownload(HazelApp.instance) }
    }

    /** Cancels one item: the running one is stopped, a waiting one leaves the queue. */
    fun cancelItem(url: String) {
        // The running item stays in the batch here: isCancelled and the stopped process are left
        // to the code that runs the queue.
        if (_state.value.batch.any { it.url == url && it.state == BatchState.DOWNLOADING }) {
            isCancelled = true
            YoutubeDL.getInstance().destroyProcessById(PROCESS_ID)
            return
        }
        // Example: B is QUEUED, so it leaves the in-memory queue, its row becomes FAILED with
        // "Cancelled", and then its stored entry is removed.
        synchronized(queue) { queue.removeAll { it.url == url } }
        markBatch(url, BatchState.FAILED, "Cancelled")
        scope.launch { removeQueued(HazelApp.instance, url) }
    }

    fun cancelAllDownloads() {
        // The batch cancel is set before the queue is cleared and the process is stopped.
        isBatchCancelled = true
        synchronized(queue) { queue.clear() }
        YoutubeDL.getInstance().destroyProcessById(PROCESS_ID)
        val app = HazelApp.instance
        if (queueJob?.isActive != true) {
            // A paused or held queue has no loop to end it: its rows and stored items go here.
            _state.value = _state.value.copy(
                waitingForWifi = false,
                batch = _state.value.batch.map {
                    // DONE, FAILED and DOWNLOADING rows keep their state.
                    if (it.state == BatchState.PAUSED || it.state == BatchState.QUEUED) it.copy(state = BatchState.FAILED, error = "Cancelled") else it
                },
            )
            scope.launch { discardHeldDownload(app) }
        }
        // The paused notice is removed in both cases, with a loop running or not.
        DownloadNotificationHelper.cancelPaused(app)
    }

    /** Forgets every queued item, the stored and paused ones too, and stops the running one. */
    suspend fun clearQueue(context: Context) {
        synchronized(queue) { queue.clear() }
        // The running item is stopped through cancelItem. Its DOWNLOADING row is then dropped,
        // because only DONE and FAILED rows stay.
        _state.value.batch.firstOrNull { it.state == BatchState.DOWNLOADING }?.let { cancelItem(it.url) }
        _state.value = _state.value.copy(
            batch = _state.value.batch.filter { it.state == BatchState.DONE || it.state == BatchState.FAILED },
            waitingForWifi = false,
        )
        // Fully qualified so that it calls the package's top-level clearQueue and not this method
        // again.
        com.syneza.android.download.clearQueue(context)
        DownloadNotificationHelper.cancelPaused(context)
    }

    /** Copies the last saved file into the public Downloads folder. */
    fun copyToPublicDownloads() {
        // The path is read before the coroutine starts, so a later download cannot replace it.
        val path = _state.value.savedPath
        scope.launch(Dispatchers.IO) {
            val app = HazelApp.instance
            val file = File(path)
            // savedAside is cleared only when the file exists and the copy returns a result.
            if (file.isFile && MediaStoreHelper.copyToDownloads(app, file) != null) {
                _state.value = _state.value.copy(savedAside = false)
            }
        }
    }

    internal suspend fun executeYtDlp(request: YoutubeDLRequest) = withContext(Dispatchers.IO) {
        val app = HazelApp.instance
        // The notice title is taken from the row now DOWNLOADING, or is empty if there is none.
        val title = _state.value.batch.firstOrNull { it.state == BatchState.DOWNLOADING }?.title.orEmpty()
        // shown starts at -1, so the first callback always posts a notice.
        var shown = -1
        // The callback gets yt-dlp's percent and each output line. Merger and ExtractAudio lines
        // mark the processing phase.
        YoutubeDL.getInstance().execute(request, PROCESS_ID) { percent, _, line ->
            val processing = line.startsWith("[Merger]") || line.startsWith("[ExtractAudio]")
            // Example: with a floor of 0.4, yt-dlp at 10% gives 0.4 and at 55% gives 0.55.
            val fraction = maxOf(progressFloor, percent / 100f)
            _state.value = _state.value.copy(progress = fraction, isProcessing = processing, status = line.trim())
            // The notice changes only with the whole percent, not with every output line.
            if ((fraction * 100).toInt() != shown) {
                shown = (fraction * 100).toInt()
                DownloadNotificationHelper.showProgress(app, shown, line.trim(), title)
            }
        }
    }

    /**
     * The yt-dlp command for one item: format, work folder, name, options, cookies, speed limit. A
     * read link's stored info JSON stands in for the link, so yt-dlp does not read it again.
     */
    internal fun buildRequest(
        url: String,
        format: MediaFormat,
        options: DownloadOptions,
        title: String,
        author: String,
        access: SiteAccess,
        speedLimit: String,
        mergeAudioSelector: String?,
        audioLanguage: String?,
    ): YoutubeDLRequest {
        // With an info JSON file for the URL, the request carries no URL and yt-dlp loads that
        // file. Otherwise the link itself is read.
        val request = (InfoCache.infoJsonFileFor(url)?.let { YoutubeDLRequest(emptyList()).addOption("--load-info-json", it.absolutePath) } ?: YoutubeDLRequest(url))
            .addOption("--newline")
            .addOption("--no-warnings")
            .addOption("--cache-dir", engineCacheDir.absolutePath)
            .addOption("-f", if (mergeAudioSelector != null) "${format.selector}+$mergeAudioSelector" else format.selector)
            .addOption("-o", File(downloadDir, options.filenameTemplate.ifBlank { "%(title)s.%(ext)s" }).absolutePath)
        // The names edited in the sheet replace the read ones, so the file name follows them.
        if (title.isNotBlank()) request.addCommands(listOf("--replace-in-metadata", "title", "^.*$", title.replace("\\", "\\\\")))
        // The pattern ^.*$ replaces the whole field. Backslashes are doubled because yt-dlp's
        // replacement text treats a backslash as an escape. Example: video format 137 with merge
        // audio 140 gives -f 137+140, and the -o template joined to downloadDir keeps every output
        // in the work folder.
        if (author.isNotBlank()) request.addCommands(listOf("--replace-in-metadata", "uploader", "^.*$", author.replace("\\", "\\\\")))
        // Video keeps its stream and may set the merge container. Audio is extracted with -x and
        // converted only when an audio container is set.
        if (format.hasVideo) {
            options.videoContainer.takeIf { it.isNotBlank() }?.let { request.addOption("--merge-output-format", it) }
        } else {
            request.addOption("-x")
            options.audioContainer.takeIf { it.isNotBlank() }?.let { request.addOption("--audio-format", it) }
        }
        if (options.embedThumbnail) request.addOption("--embed-thumbnail")
        if (options.embedChapters) request.addOption("--embed-chapters")
        if (options.splitChapters) request.addOption("--split-chapters")
        if (options.embedSubtitles) request.addOption("--embed-subs")
        if (options.saveSubtitles) request.addOption("--write-subs")
        if (options.autoSubtitles) request.addOption("--write-auto-subs")
        if (options.subtitleLanguages.isNotBlank()) request.addOption("--sub-langs", options.subtitleLanguages)
        if (options.sponsorBlock) request.addOption("--sponsorblock-remove", "default")
        // speedLimit is passed through as given, for example "2M".
        if (speedLimit.isNotBlank()) request.addOption("--limit-rate", speedLimit)
        addAccess(request, access)
        return request
    }

    /** Size the finished item should have, or 0 when the formats don't say. */
    internal fun expectedTotalFor(plan: DownloadPlan): Long =
        plan.format.fileSizeBytes + (plan.info.mergeAudioFor(plan.audioLanguage)?.fileSizeBytes ?: 0L)

    /** Share of the item already in the work folder, from an earlier, stopped run. */
    internal fun fractionOnDisk(): Float {
        // When the size is unknown, no share is claimed and there is no division by zero.
        if (expectedTotalBytes <= 0L) return 0f
        // Only .part files count. With 30 MB of parts and 120 MB expected the share is 0.25, and a
        // total above the expected size is capped at 1.
        val onDisk = downloadDir.listFiles { f -> f.name.endsWith(".part") }.orEmpty().sumOf { it.length() }
        return (onDisk.toFloat() / expectedTotalBytes).coerceIn(0f, 1f)
    }

    /** Deletes what a stopped item left in the work folder, so the next item starts clean. */
    internal fun purgeFragments() {
        // Everything in the work folder is deleted, folders included. A missing folder gives null,
        // which is read as empty.
        downloadDir.listFiles().orEmpty().forEach { it.deleteRecursively() }
    }

    /**
     * Moves the item's finished files out of the work folder into the download folder (the chosen
     * tree, else the app's own Downloads folder), and records it in history.
     */
    internal suspend fun finishDownload(app: Context, plan: DownloadPlan, options: DownloadOptions) {
        // yt-dlp's leftovers (.part, .ytdl, .part-Frag pieces) are skipped. Every other file
        // counts, so split chapters or saved subtitles each move and each get a history entry.
        val done = downloadDir.listFiles { f ->
            f.isFile && !f.name.endsWith(".part") && !f.name.endsWith(".ytdl") && ".part-Frag" !in f.name
        }.orEmpty()
        for (file in done) {
            // The size is read before saveFinished moves the file out of the work folder.
            val size = file.length()
            val (uri, path) = MediaStoreHelper.saveFinished(app, downloadTreeUri, file)
            // With several files, the last one moved sets fileName and savedPath.
            _state.value = _state.value.copy(fileName = file.name, savedPath = path, isComplete = true)
            recordHistory(app, plan.info, file.name, uri, path, size, plan, options)
        }
    }

    /** After an item is done: it leaves the failed list, and a notice says it is saved. */
    internal suspend fun completionTask(app: Context, plan: DownloadPlan) {
        removeFailedByUrl(app, plan)
        DownloadNotificationHelper.showComplete(app, plan.title)
    }

    /** After an item failed: it goes to the failed list with its log, and a notice says so. */
    internal suspend fun failureTask(app: Context, plan: DownloadPlan, error: Exception, itemJson: String) {
        recordFailure(app, plan, error, itemJson)
        val message = error.message ?: "Download failed"
        // The raw message decides whether a sign-in link is offered; the notice shows only the
        // sanitized line.
        DownloadNotificationHelper.showError(app, sanitizeError(message), signInTargetFor(message, plan.info.url))
    }

    /** Ends the whole run with [message]. */
    internal fun fail(app: Context, message: String) {
        _state.value = _state.value.copy(isDownloading = false, error = message, errorLog = message)
        DownloadNotificationHelper.showError(app, message)
    }

    /** Keeps the queue, stored, until Wi-Fi is back: then a network callback resumes it. */
    internal suspend fun holdForWifi(app: Context) {
        // A snapshot is taken, so the lock is not held while the store is written.
        val held = synchronized(queue) { queue.toList() }
        DownloadQueueRepository.save(app, held)
        DownloadNotificationHelper.showWaitingForWifi(app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // At most one watch is registered; a second hold while a watch is set reuses it.
        if (cm != null && wifiWatch == null) {
            wifiWatch = object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    // The callback fires for any capability change of the default network, and
                    // only Wi-Fi or Ethernet resumes. It unregisters itself before resuming, so
                    // the resume happens once.
                    if (!onWifiOrEthernet(caps)) return
                    cm.unregisterNetworkCallback(this)
                    wifiWatch = null
                    resumeDownload()
                }
            }.also { cm.registerDefaultNetworkCallback(it) }
        }
        // Said once the watch is set; the resumed loop starts after this one has ended.
        _state.value = _state.value.copy(isDownloading = false, waitingForWifi = true)
    }

    internal fun onWifiOrEthernet(caps: NetworkCapabilities) =
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

    /** Puts the paused item back at the head of the queue and stores the queue as paused. */
    internal suspend fun holdForResume(item: QueuedDownload) {
        val app = HazelApp.instance
        // The copy is marked paused, and addFirst makes it the next item to run.
        synchronized(queue) { queue.addFirst(item.copy(paused = true)) }
        HoldForResume(app, item)()
        markBatch(item.url, BatchState.PAUSED)
        _state.value = _state.value.copy(isDownloading = false)
        DownloadNotificationHelper.showPaused(app, item.title)
    }

    internal fun markBatch(url: String, state: BatchState, error: String? = null) {
        _state.value = _state.value.copy(
            batch = _state.value.batch.map { if (it.url == url) it.copy(state = state, error = error) else it },
        )
        // Only DONE removes the stored entry, and it does so on the IO scope.
        if (state == BatchState.DONE) downloadScope.launch { RemoveFromQueueStore(url)() }
    }

    internal fun finishBatch(app: Context) {
        val failed = _state.value.batchFailed
        _state.value = _state.value.copy(isDownloading = false, isProcessing = false, status = "")
        // The paused notice stays while the queue is paused or when any item in the batch failed.
        if (!isPaused && failed == 0) DownloadNotificationHelper.cancelPaused(app)
    }

    /** The site a link belongs to, for the crash log. */
    fun detectPlatform(url: String): String =
        runCatching { URI(url).host.orEmpty().removePrefix("www.") }.getOrDefault("").ifBlank { "unknown" }

    /** The engine's error without its prefixes and trace: its first meaningful line. */
    fun sanitizeError(message: String): String =
        message.lineSequence().map { it.trim() }.firstOrNull { it.startsWith("ERROR:") }
            ?.removePrefix("ERROR:")?.replace(Regex("""^\s*\[[^]]+]\s*"""), "")?.trim()
            ?: message.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty()

    /** The link to sign in at when the engine says the media needs an account, else null. */
    fun signInTargetFor(error: String, url: String): String? =
        url.takeIf { SIGN_IN_HINTS.any { hint -> error.contains(hint, ignoreCase = true) } }

    /** What the options embed into the file, for its history entry ("Thumbnail, Chapters"). */
    internal fun embeddedExtras(options: DownloadOptions, hasVideo: Boolean): String =
        listOfNotNull(
            (if (hasVideo) "Thumbnail" else "Cover art").takeIf { options.embedThumbnail },
            "Chapters".takeIf { options.embedChapters },
            "Subtitles".takeIf { options.embedSubtitles && hasVideo },
            "SponsorBlock".takeIf { options.sponsorBlock },
        ).joinToString(", ")

    companion object {
        // Every download uses this one id, so pause and cancel stop whichever item is running.
        private const val PROCESS_ID = "hazel_download"
        // signInTargetFor looks for these in the engine's message, ignoring case.
        private val SIGN_IN_HINTS = listOf("sign in", "log in", "login", "cookies", "private", "age-restricted")

        /** Where items go when no download folder is chosen. */
        fun defaultDownloadDir(context: Context): File =
            File(context.getExternalFilesDir(null) ?: context.filesDir, "Download").apply { mkdirs() }
    }
}

/**
 * The [MediaInfo] of yt-dlp's info JSON for [url]. Formats whose codecs yt-dlp doesn't know count as
 * video with audio; with no audio-only format, each such format is offered as audio too (yt-dlp
 * extracts it). A list entry without formats gets generic stand-ins until its formats are read.
 */
internal fun parseMediaInfo(json: JSONObject, url: String): MediaInfo {
    // A missing formats array gives an empty format list.
    val array = json.optJSONArray("formats")
    val formats = (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }.map { f ->
        val vcodec = f.optString("vcodec").takeIf { f.has("vcodec") && !f.isNull("vcodec") }
        val acodec = f.optString("acodec").takeIf { f.has("acodec") && !f.isNull("acodec") }
        // A codec that is missing or JSON null stays null, and null is not "none". So vcodec null
        // gives hasVideo true, and acodec null counts as audio.
        val hasVideo = vcodec != "none"
        val height = f.optInt("height")
        // The audio bitrate falls back from abr to tbr to 0. Example: with abr missing and tbr
        // 128.5, the value is 128.5 and the label reads "128 kbps".
        val abr = f.optDouble("abr").takeIf { !it.isNaN() } ?: f.optDouble("tbr").takeIf { !it.isNaN() } ?: 0.0
        // selector is the format_id itself. The size is the exact filesize when above 0, else
        // filesize_approx, or 0 when that is missing too.
        MediaFormat(
            formatId = f.optString("format_id"),
            selector = f.optString("format_id"),
            label = when {
                // Example: a video at height 1080 is labelled "1080p". Other formats fall back to
                // format_note, then to format_id.
                hasVideo && height > 0 -> "${height}p"
                !hasVideo && abr > 0 -> "${abr.toInt()} kbps"
                else -> f.optString("format_note").ifBlank { f.optString("format_id") }
            },
            language = f.optString("language").takeIf { it.isNotBlank() && it != "null" },
            ext = f.optString("ext"),
            note = f.optString("format_note").takeIf { it.isNotBlank() },
            fps = f.optInt("fps").takeIf { it > 0 },
            channels = f.optInt("audio_channels"),
            height = height,
            bitrateKbps = abr,
            fileSizeBytes = f.optLong("filesize").takeIf { it > 0 } ?: f.optLong("filesize_approx"),
            hasVideo = hasVideo,
            hasAudio = acodec != "none",
            vcodec = vcodec,
            acodec = acodec,
        )
    }
    val video = formats.filter { it.hasVideo }
    val audioOnly = formats.filter { !it.hasVideo && it.hasAudio }
    // With no audio-only format, video formats that have audio are offered as audio, each labelled
    // by its extension, for example "MP4".
    val audio = audioOnly.ifEmpty { video.filter { it.hasAudio }.map { it.copy(hasVideo = false, label = it.ext.uppercase()) } }
    return MediaInfo(
        url = url,
        title = json.optString("title").ifBlank { url },
        uploader = json.optString("uploader").ifBlank { json.optString("channel") }.takeIf { it != "null" }.orEmpty(),
        thumbnail = json.optString("thumbnail").takeIf { it.isNotBlank() },
        durationSeconds = json.optDouble("duration").takeIf { !it.isNaN() }?.toInt() ?: 0,
        videoFormats = video.ifEmpty { if (formats.isEmpty()) listOf(GENERIC_VIDEO) else emptyList() },
        audioFormats = audio.ifEmpty { if (formats.isEmpty()) listOf(GENERIC_AUDIO) else emptyList() },
        requiresSignIn = json.optString("availability") in listOf("needs_auth", "premium_only", "subscriber_only"),
    )
}

/**
 * The generic video selector asks for the best video plus the best audio, and otherwise the best
 * single file.
 */
private val GENERIC_VIDEO = MediaFormat(
    formatId = "best", selector = "bv*+ba/b", label = "Best", ext = "", note = null, fps = null, channels = 0,
    height = 0, bitrateKbps = 0.0, fileSizeBytes = 0, hasVideo = true, hasAudio = true, isGeneric = true,
)
/**
 * The generic audio selector asks for the best audio, and otherwise the best single file.
 */
private val GENERIC_AUDIO = GENERIC_VIDEO.copy(formatId = "bestaudio", selector = "ba/b", hasVideo = false)
