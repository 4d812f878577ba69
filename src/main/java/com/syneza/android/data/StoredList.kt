package com.syneza.android.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray

/** A list kept in the settings store as one JSON array under [key]. */
internal class StoredList<T>(
    private val key: Preferences.Key<String>,
    private val encode: (T) -> Any,
    private val decode: (Any) -> T,
) {
    fun flow(context: Context): Flow<List<T>> = context.dataStore.data.map { read(it) }

    suspend fun update(context: Context, change: (List<T>) -> List<T>) {
        context.dataStore.edit { it[key] = JSONArray(change(read(it)).map(encode)).toString() }
    }

    private fun read(preferences: Preferences): List<T> {
        val array = JSONArray(preferences[key] ?: return emptyList())
        return List(array.length()) { decode(array.get(it)) }
    }
}
