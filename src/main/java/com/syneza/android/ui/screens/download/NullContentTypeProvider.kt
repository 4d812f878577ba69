package com.syneza.android.ui.screens.download

// ── contentType providers for LazyColumn ──────────────────────────────────
//
// NullContentTypeProvider gives no content type for any item; RowContentTypeProvider and
// ItemContentTypeProvider carry their own contentType lambdas + items
// and look the item up by index.

object NullContentTypeProvider : (Int) -> Any? {
    /**
     * Always returns null, whatever the index, so no item gets an explicit content type.
     */
    override fun invoke(index: Int): Any? = null
}
