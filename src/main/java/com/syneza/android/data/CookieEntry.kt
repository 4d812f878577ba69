package com.syneza.android.data

/** One saved set of Netscape cookie lines, for the site of [url]. */
data class CookieEntry(
    val id: Long,
    val url: String,
    val title: String,
    val content: String,
    val enabled: Boolean,
)
