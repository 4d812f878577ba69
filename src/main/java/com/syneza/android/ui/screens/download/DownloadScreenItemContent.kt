/*
 * Renders one entry of the download list as a card that fades, grows and rises into place the
 * first time its URL is composed, reading all status from the shared DownloadState. Download and
 * processing flags apply only to the card whose URL matches the state's current info, while batch
 * status is looked up by URL. Choosing the card clears the transient error, prepares the selection
 * and then shows the sheet, and retry hands that same opener to the view model.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.syneza.android.download.BatchState
import com.syneza.android.download.DownloadState
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.MediaInfo
import com.syneza.android.ui.motion.M3Motion

// One media card of the download list; it animates in once per URL.
@Composable
internal fun LazyItemScope.DownloadScreenItemContent(
    items: List<MediaInfo>,
    index: Int,
    downloadViewModel: DownloadViewModel,
    state: State<DownloadState>,
    sheetVisible: MutableState<Boolean>,
    savedUrls: State<Set<String>>,
) {
    val media = items[index]
    Spacer(Modifier.height(20.dp))
    // Keyed on the URL, so a slot reused for another URL starts hidden again; the effect below
    // sets it to true after the first composition, which moves the animation target from 0 to 1.
    val entered = remember(media.url) { mutableStateOf(false) }
    LaunchedEffect(media.url) { entered.value = true }
    val alpha by animateFloatAsState(
        targetValue = if (entered.value) 1f else 0f,
        animationSpec = M3Motion.emphasized(320),
        label = "cardEntrance",
    )
    // Null when this URL has no entry in the batch list.
    val batchItem = state.value.batch.firstOrNull { it.url == media.url }
    // Cards for other URLs stay idle even while a download runs.
    val isDownloading = state.value.isDownloading && state.value.info?.url == media.url
    val openSheet = remember(downloadViewModel, media) {
        {
            downloadViewModel.clearTransientError()
            downloadViewModel.prepareDownloadSelection(media)
            sheetVisible.value = true
        }
    }
    Box(
        modifier = Modifier.graphicsLayer {
            this.alpha = alpha
            // As alpha goes from 0 to 0.5 to 1, scale goes 0.94, 0.97, 1.0 and the downward offset
            // goes 12, 6, 0 pixels.
            scaleX = 0.94f + 0.06f * alpha
            scaleY = 0.94f + 0.06f * alpha
            translationY = 12f * (1f - alpha)
        },
    ) {
        MediaCard(
            media = media,
            isDownloading = isDownloading,
            isProcessing = isDownloading && state.value.isProcessing,
            progress = state.value.progress,
            totalBytes = state.value.totalBytes,
            isComplete = batchItem?.state == BatchState.DONE || (!state.value.isMultiple && state.value.isComplete),
            batchItem = batchItem,
            waitingForWifi = state.value.waitingForWifi,
            saved = media.url in savedUrls.value,
            onSelect = openSheet,
            onRetry = remember(downloadViewModel, media) {
                {
                    downloadViewModel.retryDownloadSelection(media, openSheet)
                }
            },
            onCancel = downloadViewModel::cancelAllDownloads,
            onCopyToDownloads = downloadViewModel::copyToPublicDownloads,
        )
    }
}
