/*
 * Maps a list position to the non-null key of the item at that position.
 */
package com.syneza.android.ui.screens.download

internal class KeyForIndex(
    val key: (Any?) -> Any, val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
