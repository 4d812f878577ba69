/*
 * Deletes the site's cookies-<site>.txt cache file; a null site deletes nothing and yields null.
 */
package com.syneza.android.data

import android.content.Context
import java.io.File

internal fun deleteSiteCookieFile(site: String?, context: Context) = site?.let {
    runCatching { File(context.cacheDir, "cookies-$it.txt").delete() }
}
