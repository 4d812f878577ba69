// Stand-in for the youtubedl-android library's response and error (see YoutubeDL.kt).
package com.yausername.youtubedl_android

/** What the run printed on its standard output. */
class YoutubeDLResponse(val out: String)

class YoutubeDLException(message: String, cause: Throwable? = null) : Exception(message, cause)
