/*
 * Turns a per-entry key lambda into an index-based one that reads the entry at each index.
 */
package com.syneza.android.ui.screens.cookies

import com.syneza.android.data.CookieEntry

internal class CookieItemKey(
    private val key: (CookieEntry) -> Any,
    private val items: List<CookieEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
