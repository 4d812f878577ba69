package com.syneza.android.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow

/** The links the user searched or shared, newest first, each once. */
object SearchHistoryRepository {
    private val list = StoredList(stringPreferencesKey("search_history"), { it }, { it as String })

    fun getEntries(context: Context): Flow<List<String>> = list.flow(context)

    suspend fun record(context: Context, url: String) = list.update(context) { listOf(url) + (it - url) }

    suspend fun remove(context: Context, url: String) = list.update(context) { it - url }

    suspend fun clear(context: Context) = list.update(context) { emptyList() }
}
