/*
 * Wraps cancelling one item as a no-argument callback that passes that item's URL to the view
 * model.
 */
package com.syneza.android.ui.screens.download

import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.MediaInfo

class CancelItemAction(
    private val downloadViewModel: DownloadViewModel,
    private val info: MediaInfo
) : Function0<Unit> {
    override fun invoke() {
        downloadViewModel.cancelItem(info.url)
    }
}
