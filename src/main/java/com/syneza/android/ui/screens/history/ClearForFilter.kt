/*
 * Picks what to clear from the history filter the user has selected: the download queue, the
 * failed-download store or the saved download history.
 */
package com.syneza.android.ui.screens.history

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.FailedDownloadRepository
import com.syneza.android.data.HistoryFilter
import com.syneza.android.download.DownloadViewModel

internal suspend fun clearForFilter(
    downloadViewModel: DownloadViewModel,
    context: Context,
    filterState: MutableState<HistoryFilter>,
) {
    // The filter is read once, when the call starts, and every filter other than DOWNLOADING and
    // FAILED clears the saved download history.
    when (filterState.value) {
        HistoryFilter.DOWNLOADING -> downloadViewModel.clearQueue(context)
        HistoryFilter.FAILED      -> FailedDownloadRepository.clear(context)
        else                      -> DownloadHistoryRepository.clear(context)
    }
}
