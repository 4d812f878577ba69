/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.syneza.android.ui.screens.download.batch

internal object BatchDownloadItemContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
