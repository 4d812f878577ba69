/*
 * Maps an index to the content type of its item; out-of-range indexes throw.
 */
package com.syneza.android.ui.screens.download.batch

internal class BatchDownloadItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
