/*
 * Converts between a download plan and the flat QueuedDownload record, and keeps the queue as a
 * JSON list under one preferences string key through StoredList. toQueued flattens a plan together
 * with its options and target tree URI. toPlan rebuilds a plan whose MediaInfo holds only the
 * chosen format and any merge audio track. Every repository change goes through list.update, which
 * applies a transform to the whole stored list, and entries are matched by url. encodeItem and
 * decodeItem use the same JSON mapping as the stored list.
 */
package com.syneza.android.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.MediaFormat
import com.syneza.android.download.MediaInfo
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * Fields that toQueued never stores (fps, channels, height, bitrate, note) come back as null or
 * zero.
 */
fun QueuedDownload.toPlan(): DownloadPlan {
    val format = MediaFormat(
        formatId = formatId, selector = selector, label = formatLabel, ext = ext,
        note = null, fps = null, channels = 0, height = 0, bitrateKbps = 0.0,
        fileSizeBytes = fileSizeBytes, hasVideo = hasVideo, hasAudio = hasAudio,
        isGeneric = isGeneric,
    )
    // A merge track exists only when a selector was stored, and that selector also serves as its
    // format id.
    val mergeAudio = mergeAudioSelector?.let {
        MediaFormat(
            formatId = it, selector = it, label = "", language = audioLanguage, ext = "", note = null, fps = null,
            channels = 0, height = 0, bitrateKbps = 0.0, fileSizeBytes = mergeAudioSizeBytes,
            hasVideo = false, hasAudio = true,
        )
    }
    // A video format goes in videoFormats; otherwise it leads audioFormats. The merge track is
    // always appended to audioFormats, so a video-only format with a merge selector gives
    // videoFormats=[format] and audioFormats=[mergeAudio].
    val info = MediaInfo(
        url = url, title = title, uploader = author, thumbnail = thumbnail,
        durationSeconds = durationSeconds,
        videoFormats = if (format.hasVideo) listOf(format) else emptyList(),
        audioFormats = listOfNotNull(if (!format.hasVideo) format else null, mergeAudio),
        requiresSignIn = requiresSignIn,
    )
    return DownloadPlan(
        info = info, format = format, title = title, author = author, audioLanguage = audioLanguage,
    )
}

fun DownloadPlan.toQueued(options: DownloadOptions, treeUri: String): QueuedDownload {
    // The audio track to merge when the chosen video has no audio of its own.
    val mergeAudio = if (format.hasVideo && !format.hasAudio) {
        info.mergeAudioFor(audioLanguage)
    } else null
    // With no merge track the selector stays null and its size is stored as 0, which toPlan reads
    // as "no merge audio".
    return QueuedDownload(
        url = info.url, title = title, author = author, thumbnail = info.thumbnail,
        durationSeconds = info.durationSeconds,
        formatId = format.formatId, selector = format.selector, formatLabel = format.label,
        ext = format.ext, hasVideo = format.hasVideo, hasAudio = format.hasAudio,
        isGeneric = format.isGeneric, fileSizeBytes = format.fileSizeBytes,
        mergeAudioSelector = mergeAudio?.selector, mergeAudioSizeBytes = mergeAudio?.fileSizeBytes ?: 0,
        treeUri = treeUri, requiresSignIn = info.requiresSignIn, audioLanguage = audioLanguage,
        options = options,
    )
}

/** The download queue, kept so that a paused or interrupted batch can be resumed. */
object DownloadQueueRepository {
    /**
     * Each element is read back by casting it to JSONObject, so a stored element that is not an
     * object throws.
     */
    private val list = StoredList(stringPreferencesKey("download_queue"), ::itemJson) { itemOf(it as JSONObject) }

    /**
     * Returns a snapshot: only the first value the flow emits.
     */
    suspend fun load(context: Context): List<QueuedDownload> = list.flow(context).first()

    /**
     * Appends without checking for duplicates, so one url can appear more than once.
     */
    suspend fun add(context: Context, items: List<QueuedDownload>) = list.update(context) { it + items }

    /** Replaces the whole stored queue. */
    suspend fun save(context: Context, items: List<QueuedDownload>) = list.update(context) { items }

    /**
     * Drops every entry with this url, including duplicates.
     */
    suspend fun remove(context: Context, url: String) = list.update(context) { all -> all.filterNot { it.url == url } }

    /**
     * Changes the paused flag on every entry whose url matches and leaves the others untouched.
     */
    suspend fun setPaused(context: Context, url: String, paused: Boolean) = list.update(context) { all ->
        all.map { if (it.url == url) it.copy(paused = paused) else it }
    }

    /** Marks every stored item as no longer paused. */
    suspend fun clearPaused(context: Context) = list.update(context) { all -> all.map { it.copy(paused = false) } }

    suspend fun clear(context: Context) = list.update(context) { emptyList() }

    /**
     * Produces the same JSON as one element of the stored list.
     */
    fun encodeItem(item: QueuedDownload): String = itemJson(item).toString()

    fun decodeItem(text: String): QueuedDownload = itemOf(JSONObject(text))

    private fun itemJson(q: QueuedDownload): JSONObject = JSONObject()
        .put("url", q.url).put("title", q.title).put("author", q.author).put("thumbnail", q.thumbnail)
        .put("durationSeconds", q.durationSeconds).put("formatId", q.formatId).put("selector", q.selector)
        .put("formatLabel", q.formatLabel).put("ext", q.ext).put("hasVideo", q.hasVideo).put("hasAudio", q.hasAudio)
        .put("isGeneric", q.isGeneric).put("fileSizeBytes", q.fileSizeBytes).put("mergeAudioSelector", q.mergeAudioSelector)
        .put("mergeAudioSizeBytes", q.mergeAudioSizeBytes).put("treeUri", q.treeUri).put("requiresSignIn", q.requiresSignIn)
        .put("audioLanguage", q.audioLanguage).put("options", SettingsRepository.optionsJson(q.options)).put("paused", q.paused)

    /**
     * Arguments are positional and must follow QueuedDownload's parameter order. Only thumbnail,
     * mergeAudioSelector and audioLanguage are optional, and they fall back to null because
     * org.json drops a key that is put with a null value. Any other missing key throws
     * JSONException.
     */
    private fun itemOf(j: JSONObject) = QueuedDownload(
        j.getString("url"), j.getString("title"), j.getString("author"), j.optString("thumbnail", null),
        j.getInt("durationSeconds"), j.getString("formatId"), j.getString("selector"),
        j.getString("formatLabel"), j.getString("ext"), j.getBoolean("hasVideo"), j.getBoolean("hasAudio"),
        j.getBoolean("isGeneric"), j.getLong("fileSizeBytes"), j.optString("mergeAudioSelector", null),
        j.getLong("mergeAudioSizeBytes"), j.getString("treeUri"), j.getBoolean("requiresSignIn"),
        j.optString("audioLanguage", null), SettingsRepository.optionsFrom(j.getJSONObject("options")), j.getBoolean("paused"),
    )
}
