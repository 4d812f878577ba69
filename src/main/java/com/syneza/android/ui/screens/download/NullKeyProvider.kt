package com.syneza.android.ui.screens.download

// ── keyProvider for LazyColumn ────────────────────────────────────────────
//
// NullKeyProvider gives no key for any item; ItemKeyProvider and
// ItemContentTypeProvider carry their own key/contentType lambdas + items
// and look the item up by index.

object NullKeyProvider : (Int) -> Any? {
    /**
     * Always returns null, whatever the index, so no item gets an explicit key.
     */
    override fun invoke(index: Int): Any? = null
}
