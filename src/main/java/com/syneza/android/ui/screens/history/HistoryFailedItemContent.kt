/*
 * Adapts a list of failed downloads into the item callback of a lazy list. Each call looks up its
 * row by index and builds a FailedCard whose view-log, retry and dismiss callbacks pass that row
 * on.
 */
package com.syneza.android.ui.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syneza.android.data.FailedDownload

/** Renders one failed-download row into the lazy list. */
internal class HistoryFailedItemContent(
    private val items: List<FailedDownload>,
    private val onViewLog: (FailedDownload) -> Unit,
    private val onRetry: (FailedDownload) -> Unit,
    private val onDismiss: (FailedDownload) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val f = items[index]
        FailedCard(
            f,
            { onViewLog(f) },
            { onRetry(f) },
            { onDismiss(f) },
        )
    }
}
