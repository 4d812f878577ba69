package com.syneza.android.data

import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.DownloadPlan
import com.syneza.android.download.MediaFormat
import com.syneza.android.download.MediaInfo

fun QueuedDownload.toPlan(): DownloadPlan {
    // Only fields kept in the queue survive, so fps, note, height, channels and bitrate come back
    // as null or zero.
    val video = MediaFormat(
        formatId = formatId, selector = selector, label = formatLabel, ext = ext,
        note = null, fps = null, channels = 0, height = 0, bitrateKbps = 0.0,
        fileSizeBytes = fileSizeBytes, hasVideo = hasVideo, hasAudio = hasAudio,
        isGeneric = isGeneric,
    )
    // A merge track exists only when a selector was stored, which toQueued does just for video
    // lacking its own audio.
    val mergeAudio = mergeAudioSelector?.let {
        MediaFormat(
            formatId = it, selector = it, label = "", language = audioLanguage, ext = "", note = null, fps = null,
            channels = 0, height = 0, bitrateKbps = 0.0, fileSizeBytes = mergeAudioSizeBytes,
            hasVideo = false, hasAudio = true,
        )
    }
    // A format without video is filed under audioFormats, followed by any merge track, so the
    // rebuilt info lists the chosen format in the matching group.
    val info = MediaInfo(
        url = url, title = title, author = author, thumbnail = thumbnail,
        durationSeconds = durationSeconds,
        videoFormats = if (video.hasVideo) listOf(video) else emptyList(),
        audioFormats = listOfNotNull(if (!video.hasVideo) video else null, mergeAudio),
        requiresSignIn = requiresSignIn,
    )
    return DownloadPlan(
        info = info, format = video, title = title, author = author, audioLanguage = audioLanguage,
    )
}

fun DownloadPlan.toQueued(options: DownloadOptions, treeUri: String): QueuedDownload {
    // The audio track to merge when the chosen video has no audio of its own.
    val mergeAudio = if (format.hasVideo && !format.hasAudio) {
        info.mergeAudioFor(audioLanguage)
    } else null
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
