// Stand-in for the lister built on the NewPipe extractor library, which no registry serves. It
// handles no link, so every link is read by yt-dlp, as the callers already do when NewPipe can't.
package com.syneza.android.download.extractor

import com.syneza.android.download.MediaInfo

object NewPipeLister {

    /** Whether NewPipe reads [url] as one stream; never here. */
    fun handlesStream(url: String): Boolean = false

    /** The stream at [url] with its formats; none here. */
    fun single(url: String): MediaInfo? = null
}
