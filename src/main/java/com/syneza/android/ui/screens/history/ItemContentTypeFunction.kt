package com.syneza.android.ui.screens.history

/**
 * Maps an item index to the content type of the item at that index, for
 * [androidx.compose.foundation.lazy.LazyListScope.items].
 */
internal class ItemContentTypeFunction<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; items with equal content types can share compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
