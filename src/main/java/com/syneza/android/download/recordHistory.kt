/*
 * Builds one history entry from a finished download's media info, chosen plan and options, and
 * hands it to the history repository. The incognito setting is checked first, before anything is
 * stored.
 */
package com.syneza.android.download

import android.content.Context
import android.net.Uri
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SettingsRepository
import kotlinx.coroutines.flow.first

/**
 * Persist a finished download into download history, unless incognito mode is on. The entry records the
 * produced file ([savedUri]/[savedPath]), its size and the format/options that produced it.
 */
internal suspend fun DownloadViewModel.recordHistory(
    context: Context,
    info: MediaInfo,
    fileName: String,
    savedUri: Uri?,
    savedPath: String,
    sizeBytes: Long,
    plan: DownloadPlan,
    options: DownloadOptions,
) {
    // Only the current incognito value is read, via the flow's first emission; when it is on, the
    // download leaves no history entry.
    if (SettingsRepository.getIncognito(context).first()) return
    // The id and completedAt each call currentTimeMillis separately, so they can differ slightly.
    // The embedded extras depend on whether the chosen format carries video.
    DownloadHistoryRepository.record(
        context,
        HistoryEntry(
            id = System.currentTimeMillis(),
            url = info.url,
            title = info.title,
            author = info.uploader,
            thumbnail = info.thumbnail,
            durationSeconds = info.durationSeconds,
            fileName = fileName,
            fileUri = savedUri?.toString() ?: "",
            savedPath = savedPath,
            isVideo = downloadIsVideo,
            sizeBytes = sizeBytes,
            completedAt = System.currentTimeMillis(),
            formatLabel = plan.format.shortLabel,
            codec = plan.format.codecLabel,
            bitrateKbps = plan.format.bitrateKbps,
            embedded = embeddedExtras(options, hasVideo = plan.format.hasVideo),
        ),
    )
}
