package com.syneza.android.ui.screens.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.syneza.android.ui.screens.cookies.writeClipboard

/** Puts a sheet's link on the clipboard. */
internal fun copySheetLink(context: Context, url: String) = writeClipboard(context, url)

/** Opens a sheet's link in the app that views it; false when none can. */
internal fun openSheetLink(context: Context, url: String): Boolean =
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.isSuccess
