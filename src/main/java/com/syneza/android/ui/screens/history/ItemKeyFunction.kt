package com.syneza.android.ui.screens.history

/**
 * Maps an item index to the key of the item at that index, for
 * [androidx.compose.foundation.lazy.LazyListScope.items].
 */
internal class ItemKeyFunction<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; keys must be unique within the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
