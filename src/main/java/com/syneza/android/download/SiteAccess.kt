/*
 * Describes the cookie file and the user agent a download presents to a site; NONE carries
 * neither.
 */
package com.syneza.android.download

import java.io.File

/** How a download reaches a site: its cookie file (null: none) and the user agent ("" : default). */
data class SiteAccess(val cookieFile: File?, val userAgent: String) {
    val hasCookies: Boolean get() = cookieFile != null

    companion object {
        val NONE = SiteAccess(null, "")
    }
}
