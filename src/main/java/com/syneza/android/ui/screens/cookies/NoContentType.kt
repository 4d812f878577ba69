/*
 * A content-type function that returns null for every item.
 */
package com.syneza.android.ui.screens.cookies

internal object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
