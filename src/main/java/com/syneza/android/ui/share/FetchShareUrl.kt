package com.syneza.android.ui.share

import com.syneza.android.download.DownloadViewModel

/** Fetches media for a shared URL via DownloadViewModel. */
fun fetchShareUrl(downloadViewModel: DownloadViewModel, url: String) {
    // The URL is forwarded as given, with no trimming or checks here.
    downloadViewModel.fetchShare(url)
}
