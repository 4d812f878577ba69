package com.syneza.android.ui.screens.download

/**
 * Content-type function that ignores its item and always returns null.
 */
internal object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
