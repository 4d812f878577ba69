package com.syneza.android.ui.screens.history

/**
 * Content type function that ignores its item and always returns null.
 */
internal object HistoryFailedNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
