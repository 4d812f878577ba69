package com.syneza.android.ui.screens.history

import com.syneza.android.data.FailedDownload

/** Maps a failed-download row index to its key. */
internal class HistoryFailedItemKey(
    private val key: (FailedDownload) -> Any,
    private val items: List<FailedDownload>,
) : (Int) -> Any {

    /**
     * index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
