/*
 * Places finished downloads where the user wants them. saveFinished moves a file either into a
 * document tree the user picked, through saveToTree, or into the app's own download folder, and
 * then deletes the source. copyToDownloads writes to the public Downloads folder. Before Android
 * 10 it copies the file directly; from Android 10 on it inserts a MediaStore row. describeTree
 * gives the readable label that saveFinished returns as the saved place, and mimeOf supplies the
 * type for new documents and MediaStore rows.
 */
package com.syneza.android.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.syneza.android.download.DownloadViewModel
import java.io.File

/** Saving finished files into the user's folders: a picked document tree, or public Downloads. */
object MediaStoreHelper {

    /** A folder tree's name for people: "Download/Hazel" for "primary:Download/Hazel". */
    fun describeTree(uri: Uri): String =
        runCatching { DocumentsContract.getTreeDocumentId(uri) }.getOrNull()
            ?.let { id -> id.substringAfter(':').ifBlank { id } }
            ?: uri.lastPathSegment.orEmpty()

    /**
     * Moves a finished [file] into the picked folder [treeUri], or with none ("") into the app's
     * download folder; its new uri, and where it went ("Tree label/name", or the file's path).
     */
    fun saveFinished(context: Context, treeUri: String, file: File): Pair<Uri, String> {
        // A blank or whitespace-only tree string chooses the app's download folder.
        val saved = if (treeUri.isNotBlank()) {
            val tree = Uri.parse(treeUri)
            (saveToTree(context, tree, file) ?: error("Could not save ${file.name}")) to "${describeTree(tree)}/${file.name}"
        } else {
            // overwrite = true lets a new download replace an earlier one with the same name.
            val target = file.copyTo(File(DownloadViewModel.defaultDownloadDir(context), file.name), overwrite = true)
            Uri.fromFile(target) to target.absolutePath
        }
        // The source is deleted only after a copy has returned. When saveToTree gives null,
        // error() throws IllegalStateException first and the file stays where it is.
        file.delete()
        return saved
    }

    /** Copies [file] into the picked folder [tree]; the new document, or null when it can't be made. */
    fun saveToTree(context: Context, tree: Uri, file: File): Uri? {
        // The tree's own document id names its root, so the new document is created directly in
        // the picked folder.
        val parent = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
        // When the provider makes no document, null is returned, and saveFinished turns that into
        // its error.
        val document = DocumentsContract.createDocument(context.contentResolver, parent, mimeOf(file), file.name)
            ?: return null
        // use closes both streams, even when the copy throws.
        context.contentResolver.openOutputStream(document)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        return document
    }

    /** Copies [file] into the public Downloads folder; its new uri, or null when it can't be made. */
    fun copyToDownloads(context: Context, file: File): Uri? {
        // MediaStore.Downloads exists only from Android 10 (API 29). Below that, the file is
        // copied straight into the public folder, and mkdirs creates the folder when it is
        // missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            return Uri.fromFile(file.copyTo(File(dir.apply { mkdirs() }, file.name), overwrite = true))
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(file))
            // RELATIVE_PATH "Download" places the new row under the public Downloads folder.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        // insert gives null when no row can be made, and the method then returns null.
        val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        return uri
    }

    /**
     * The extension is looked up in lowercase, so "CLIP.MP4" finds video/mp4. An unknown extension
     * gets application/octet-stream.
     */
    private fun mimeOf(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
}
