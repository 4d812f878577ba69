/*
 * Maps an index to the key of its item; out-of-range indexes throw.
 */
package com.syneza.android.ui.screens.download.batch

internal class BatchDownloadItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}
