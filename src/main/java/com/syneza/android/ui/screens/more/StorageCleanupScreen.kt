/*
 * Measures and empties the app's cache folders, category by category. tempFolders maps category
 * ids to cache subfolders. filesOf turns an id into the files to walk or delete, and any id
 * without an entry there means every top-level cache entry not claimed by a mapped folder.
 * tempCategories fills in the sizes and clearTempCategory does the deleting. The screen runs both
 * on the IO dispatcher and bumps a version counter after each clear, so the sizes are measured
 * again. A confirm dialog, for one category or for all of them, stands between every tap and any
 * deletion.
 */
package com.syneza.android.ui.screens.more

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.download.InfoCache
import com.syneza.android.download.formatFileSize
import com.syneza.android.ui.components.SettingRow
import com.syneza.android.util.TempCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The app's temporary folders, all in its cache: the engine's work folder for partial downloads
 * (cacheDir/downloads), conversions (cacheDir/conversions), read link data (cacheDir/info), the
 * engine's own cache (cacheDir/yt-dlp); "other" is the rest of the cache. Clearing partial
 * downloads loses the progress of unfinished ones, so it is not safe.
 */
private val tempFolders = mapOf(
    "partial_downloads" to "downloads",
    "conversions" to "conversions",
    "link_data" to "info",
    "engine" to "yt-dlp",
)

/**
 * Sets the display order and the ids. Sizes start at 0 and are filled in by tempCategories through
 * copy. Every id except other_cache must match a tempFolders key, because other_cache relies on
 * not matching to reach the rest-of-cache branch. Only partial downloads sets safeToClear to
 * false, and that flag picks the warning text in the confirm dialog.
 */
private val categories = listOf(
    TempCategory("partial_downloads", R.string.cleanup_category_partial_downloads_label, R.string.cleanup_category_partial_downloads_description, 0, safeToClear = false),
    TempCategory("conversions", R.string.cleanup_category_conversions_label, R.string.cleanup_category_conversions_description, 0),
    TempCategory("link_data", R.string.cleanup_category_link_data_label, R.string.cleanup_category_link_data_description, 0),
    TempCategory("engine", R.string.cleanup_category_engine_label, R.string.cleanup_category_engine_description, 0),
    TempCategory("other_cache", R.string.cleanup_category_other_cache_label, R.string.cleanup_category_other_cache_description, 0),
)

/**
 * Example: "engine" yields just cacheDir/yt-dlp. "other_cache" is not a key, so the elvis branch
 * yields every child of cacheDir except downloads, conversions, info and yt-dlp. If listFiles
 * returns null, orEmpty turns that into an empty list. A mapped folder that does not exist still
 * counts as 0 bytes, since nothing under it passes isFile.
 */
private fun filesOf(context: Context, id: String): List<File> = tempFolders[id]?.let { listOf(File(context.cacheDir, it)) }
    ?: context.cacheDir.listFiles().orEmpty().filter { it.name !in tempFolders.values }

/** Each category with its size now. */
internal fun tempCategories(context: Context): List<TempCategory> = categories.map { category ->
    category.copy(bytes = filesOf(context, category.id).sumOf { top -> top.walk().filter { it.isFile }.sumOf { it.length() } })
}

/** Read link data is held in memory (InfoCache): clearing its category empties that too. */
internal fun clearTempCategory(context: Context, id: String) {
    // Deleting the files alone would leave the in-memory copies in InfoCache, so clearing link
    // data empties both.
    if (id == "link_data") InfoCache.clear()
    // deleteRecursively removes each folder itself as well as its contents. Its result is ignored,
    // so anything it fails to delete simply shows up again in the next size reading.
    filesOf(context, id).forEach { it.deleteRecursively() }
}

/** Temporary files: each category's size, clear one after confirming, or everything after confirming. */
@Composable
internal fun StorageCleanupScreen(onBack: () -> Unit) {
    val s = ComposableSingletonsStorageCleanupScreen
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // version is the key for produceState, so each increment restarts the measuring coroutine.
    var version by remember { mutableIntStateOf(0) }
    // The list starts empty, so no rows appear until the first walk finishes. The walk reads the
    // disk on IO rather than on the main thread.
    val sizes by produceState(emptyList<TempCategory>(), version) { value = withContext(Dispatchers.IO) { tempCategories(context) } }
    // Holds the category whose confirm dialog is open; null means no dialog.
    var asking by remember { mutableStateOf<TempCategory?>(null) }
    var askingAll by remember { mutableStateOf(false) }
    // version is bumped only after every listed id has been cleared, so the new measurement sees
    // the deletions. The scope belongs to this screen, and leaving the screen cancels the
    // coroutine.
    val clear = { ids: List<String> ->
        scope.launch {
            withContext(Dispatchers.IO) { ids.forEach { clearTempCategory(context, it) } }
            version++
        }
    }
    SettingsPage(stringResource(R.string.cleanup_title), onBack, s.backIcon) {
        Text(
            stringResource(R.string.cleanup_header_description),
            Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Rows come from the measured list, not from categories, so they appear with sizes
        // attached. A tap only opens the confirm dialog.
        sizes.forEach { category ->
            SettingRow(
                stringResource(category.labelRes),
                stringResource(category.descriptionRes),
                { asking = category },
                trailing = { Text(formatFileSize(category.bytes)) },
            )
        }
        // The clear-everything button uses the error container colour. A tap only raises the
        // confirm flag.
        Surface(
            onClick = { askingAll = true },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.errorContainer,
        ) { Box(Modifier.padding(vertical = 14.dp)) { s.clearEverythingLabel() } }
    }
    // safeToClear picks the safe or unsafe message, and the category's label is formatted into it.
    // Confirm starts the clear and closes the dialog at once, without waiting for the deletion.
    asking?.let { category ->
        AlertDialog(
            onDismissRequest = { asking = null },
            title = s.clearCategoryTitle,
            text = {
                val body = if (category.safeToClear) R.string.cleanup_confirm_category_safe else R.string.cleanup_confirm_category_unsafe
                Text(stringResource(body, stringResource(category.labelRes)))
            },
            confirmButton = { TextButton(onClick = { clear(listOf(category.id)); asking = null }, content = s.clearCategoryConfirmLabel) },
            dismissButton = { TextButton(onClick = { asking = null }, content = s.clearCategoryCancelLabel) },
        )
    }
    // Clear-all takes its ids from categories rather than from the sizes, so it works even before
    // the first measurement. It includes partial downloads and the rest of the cache.
    if (askingAll) {
        AlertDialog(
            onDismissRequest = { askingAll = false },
            title = s.clearAllTitle,
            text = { Text(stringResource(R.string.cleanup_confirm_all_body)) },
            confirmButton = { TextButton(onClick = { clear(categories.map { it.id }); askingAll = false }, content = s.clearAllConfirmLabel) },
            dismissButton = { TextButton(onClick = { askingAll = false }, content = s.clearAllCancelLabel) },
        )
    }
}
