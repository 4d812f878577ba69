package com.syneza.android.download

import android.content.Context

import com.syneza.android.data.FailedDownloadRepository

/** Drop a failed download by source URL. */
internal suspend fun removeFailedByUrl(context: Context, plan: DownloadPlan) {
    // Matches on the plan's source URL rather than an entry id.
    FailedDownloadRepository.removeByUrl(context, plan.info.url)
}
