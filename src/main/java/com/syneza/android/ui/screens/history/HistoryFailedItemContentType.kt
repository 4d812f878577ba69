package com.syneza.android.ui.screens.history

import com.syneza.android.data.FailedDownload

/** Maps a failed-download row index to its content type. */
internal class HistoryFailedItemContentType(
    private val contentType: (FailedDownload) -> Any?,
    private val items: List<FailedDownload>,
) : (Int) -> Any? {

    /**
     * index must be valid for items; a null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
