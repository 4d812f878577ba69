/*
 * Deletes cache files whose names start with cookies, tolerating an unlistable directory and
 * failed deletions.
 */
package com.syneza.android.data

import android.content.Context

internal fun deleteCookieCacheFiles(context: Context) {
    context.cacheDir.listFiles { _, name -> name.startsWith("cookies") }
        .orEmpty().forEach { file -> runCatching { file.delete() } }
}
