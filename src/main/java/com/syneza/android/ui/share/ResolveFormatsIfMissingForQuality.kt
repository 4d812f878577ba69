/*
 * Checks hasResolvedFormats on the MediaInfo passed in, not on a fresher copy, so the check is
 * only as current as the info the caller holds.
 */
package com.syneza.android.ui.share

import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.resolveFormats

/** Resolves formats via DownloadViewModel when they are not resolved yet. */
fun resolveFormatsIfMissingForQuality(currentInfo: MediaInfo, downloadViewModel: DownloadViewModel) {
    // Once formats are resolved, repeated calls do nothing instead of requesting them again.
    if (!currentInfo.hasResolvedFormats) {
        downloadViewModel.resolveFormats(currentInfo)
    }
}
