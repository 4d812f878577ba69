/*
 * Records a shared URL in history in the background, so the caller returns at once.
 */
package com.syneza.android.ui.share

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Records shared URLs on IO dispatcher. */
fun launchRecordShareHistory(activity: ShareOverlayActivity, scope: CoroutineScope, url: String) {
    scope.launch(Dispatchers.IO) {
        // The application context stays valid even if the activity closes first.
        recordShareHistory(activity.applicationContext, url)
    }
}
