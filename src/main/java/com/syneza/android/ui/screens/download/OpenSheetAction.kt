/*
 * Click callback that opens the sheet for one result: it marks the result selected, asks the view
 * model to resolve its formats, then makes the sheet visible.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.runtime.MutableState
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.resolveFormats

class OpenSheetAction(
    private val downloadViewModel: DownloadViewModel,
    private val info: MediaInfo,
    private val sheetVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        downloadViewModel.selectResult(info)
        // Extension function on the view model, imported from the download package.
        downloadViewModel.resolveFormats(info)
        sheetVisible.value = true
    }
}
