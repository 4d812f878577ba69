/*
 * Wraps the Android services the cookie screens use: Toast, ClipboardManager and the
 * ContentResolver, each reached through the given Context.
 */
package com.syneza.android.ui.screens.cookies

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import com.syneza.android.R

/** Small helpers of the cookies screen: a short toast, the clipboard's text, a picked file's name. */
internal fun toast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

/**
 * Reads only the first clip item, coerced to text; with no clip the result is an empty string.
 */
internal fun readClipboard(context: Context): String =
    context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()

/**
 * The clip's label is the app name.
 */
internal fun writeClipboard(context: Context, text: String) =
    context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text))

internal fun queryFileName(context: Context, uri: Uri): String? =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        // Takes the first row's display name; no row gives null, and use closes the cursor either
        // way.
        if (it.moveToFirst()) it.getString(0) else null
    }
