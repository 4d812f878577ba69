package com.syneza.android.ui.screens.history

/**
 * Key function that ignores its item and always returns null.
 */
internal object HistoryFailedNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
