package com.syneza.android.ui.screens.history

/**
 * Default contentType callback for [androidx.compose.foundation.lazy.LazyListScope.items]:
 * every item has a null content type.
 */
internal object NullContentTypeFunction : (Any) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
