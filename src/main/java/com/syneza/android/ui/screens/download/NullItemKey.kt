package com.syneza.android.ui.screens.download

/**
 * Key function that ignores its item and always returns null.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
