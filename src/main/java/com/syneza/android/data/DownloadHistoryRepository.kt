package com.syneza.android.data

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.datastore.preferences.core.stringPreferencesKey
import com.syneza.android.util.MediaPresence
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Finished downloads, newest first. */
object DownloadHistoryRepository {
    private val list = StoredList(stringPreferencesKey("download_history"), ::entryJson) { entryOf(it as JSONObject) }

    fun getEntries(context: Context): Flow<List<HistoryEntry>> = list.flow(context)

    suspend fun record(context: Context, entry: HistoryEntry) = list.update(context) { listOf(entry) + it }

    suspend fun remove(context: Context, id: Long) = list.update(context) { all -> all.filterNot { it.id == id } }

    suspend fun clear(context: Context) = list.update(context) { emptyList() }

    /** Deletes the downloaded file (a content or file uri); the entry stays. */
    suspend fun deleteFile(context: Context, entry: HistoryEntry): Boolean = withContext(Dispatchers.IO) {
        val uri = Uri.parse(entry.fileUri)
        runCatching {
            when {
                DocumentsContract.isDocumentUri(context, uri) -> DocumentsContract.deleteDocument(context.contentResolver, uri)
                uri.scheme == "content" -> context.contentResolver.delete(uri, null, null) > 0
                else -> File(uri.path.orEmpty()).delete()
            }
        }.getOrDefault(false)
    }

    fun fileExists(context: Context, entry: HistoryEntry): Boolean = MediaPresence.exists(context, entry.fileUri)

    private fun entryJson(e: HistoryEntry): JSONObject = JSONObject()
        .put("id", e.id).put("url", e.url).put("title", e.title).put("author", e.author)
        .put("thumbnail", e.thumbnail).put("durationSeconds", e.durationSeconds).put("fileName", e.fileName)
        .put("fileUri", e.fileUri).put("savedPath", e.savedPath).put("isVideo", e.isVideo)
        .put("sizeBytes", e.sizeBytes).put("completedAt", e.completedAt).put("formatLabel", e.formatLabel)
        .put("codec", e.codec).put("bitrateKbps", e.bitrateKbps).put("embedded", e.embedded)

    private fun entryOf(j: JSONObject) = HistoryEntry(
        j.getLong("id"), j.getString("url"), j.getString("title"), j.getString("author"),
        j.optString("thumbnail", null), j.getInt("durationSeconds"), j.getString("fileName"),
        j.getString("fileUri"), j.getString("savedPath"), j.getBoolean("isVideo"),
        j.getLong("sizeBytes"), j.getLong("completedAt"), j.getString("formatLabel"),
        j.getString("codec"), j.getDouble("bitrateKbps"), j.getString("embedded"),
    )
}
