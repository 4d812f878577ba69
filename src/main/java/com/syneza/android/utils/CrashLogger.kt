/*
 * Appends failed-download records to crash_log.txt in the app's files folder. This needs
 * HazelApp.instance to be set before the first call.
 */
package com.syneza.android.utils

import com.syneza.android.HazelApp
import java.io.File

/** Keeps a plain log of failed downloads in the app's files, for a bug report. */
object CrashLogger {

    fun logFile(): File = File(HazelApp.instance.filesDir, "crash_log.txt")

    fun logDownloadError(url: String, platform: String, message: String) {
        // Each entry is the time in epoch milliseconds, the platform in brackets and the url,
        // followed by the message and a blank line. runCatching swallows any write error so
        // logging never throws.
        runCatching { logFile().appendText("${System.currentTimeMillis()} [$platform] $url\n$message\n\n") }
    }
}
