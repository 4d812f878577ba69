/*
 * Turns a per-entry content-type lambda into an index-based one by reading the entry at each
 * index.
 */
package com.syneza.android.ui.screens.cookies

import com.syneza.android.data.CookieEntry

internal class CookieItemContentType(
    private val contentType: (CookieEntry) -> Any?,
    private val items: List<CookieEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
