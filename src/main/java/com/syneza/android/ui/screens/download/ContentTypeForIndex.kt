/*
 * Maps a list position to the content type of the item at that position.
 */
package com.syneza.android.ui.screens.download

internal class ContentTypeForIndex(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // An index outside items fails at the list lookup.
        return contentType(items[index])
    }
}
