package com.syneza.android.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/** Downloads that failed, with their error logs, newest first. */
object FailedDownloadRepository {
    private val list = StoredList(stringPreferencesKey("failed_downloads"), ::failedJson) { failedOf(it as JSONObject) }

    fun getEntries(context: Context): Flow<List<FailedDownload>> = list.flow(context)

    suspend fun record(context: Context, failed: FailedDownload) = list.update(context) { listOf(failed) + it }

    suspend fun remove(context: Context, id: Long) = list.update(context) { all -> all.filterNot { it.id == id } }

    suspend fun removeByUrl(context: Context, url: String) = list.update(context) { all -> all.filterNot { it.url == url } }

    suspend fun clear(context: Context) = list.update(context) { emptyList() }

    private fun failedJson(f: FailedDownload): JSONObject = JSONObject()
        .put("id", f.id).put("url", f.url).put("title", f.title).put("author", f.author)
        .put("thumbnail", f.thumbnail).put("isVideo", f.isVideo).put("errorLog", f.errorLog)
        .put("failedAt", f.failedAt).put("queuedPayload", f.queuedPayload)

    private fun failedOf(j: JSONObject) = FailedDownload(
        j.getLong("id"), j.getString("url"), j.getString("title"), j.getString("author"),
        j.optString("thumbnail", null), j.getBoolean("isVideo"), j.getString("errorLog"),
        j.getLong("failedAt"), j.optString("queuedPayload", null),
    )
}
