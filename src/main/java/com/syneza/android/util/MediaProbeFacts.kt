/*
 * Probes a saved media file with the platform retriever and maps its pixel size, MIME type,
 * bitrate and duration into MediaFacts. Keys the file lacks become blank or zero, and a file that
 * cannot be opened gives empty facts.
 */
package com.syneza.android.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads a saved file's pixel size, MIME type, bitrate and length with the platform's [MediaMetadataRetriever]. */
object MediaProbeFacts {
    /** The facts of the file at [fileUri]; empty facts when it cannot be read. */
    suspend fun read(context: Context, fileUri: String): MediaFacts = withContext(Dispatchers.IO) {
        // The retriever is released in the finally block on every path, including failure.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, Uri.parse(fileUri))
            // A missing key gives "" instead of null, and the conversions below turn "" into blank
            // or 0.
            fun value(key: Int) = retriever.extractMetadata(key).orEmpty()
            val width = value(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = value(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // Resolution is set only when both sides are known, as in "320x240". A bitrate of
            // 128000 bits per second becomes 128 kbps. A duration of 2500 ms becomes 2 seconds,
            // because integer division drops the fraction.
            MediaFacts(
                resolution = if (width.isNotEmpty() && height.isNotEmpty()) "${width}x$height" else "",
                mimeType = value(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                bitrateKbps = (value(MediaMetadataRetriever.METADATA_KEY_BITRATE).toIntOrNull() ?: 0) / 1000,
                durationSeconds = ((value(MediaMetadataRetriever.METADATA_KEY_DURATION).toLongOrNull() ?: 0L) / 1000).toInt(),
            )
        } catch (e: RuntimeException) {
            // setDataSource and extractMetadata fail with runtime exceptions, so an unreadable uri
            // returns MediaFacts() instead of throwing.
            MediaFacts()
        } finally {
            retriever.release()
        }
    }
}
