/*
 * Models the format list as section headers and format entries; entry keys include the section, so
 * one format listed under two sections gets two distinct keys.
 */
package com.syneza.android.ui.screens.download

import com.syneza.android.download.MediaFormat

internal sealed interface FormatListRow {
    val key: String

    data class Header(val title: String) : FormatListRow {
        override val key: String
            get() = "header_$title"
    }

    data class Entry(val format: MediaFormat, val section: String) : FormatListRow {
        override val key: String
            get() = "${section}_${format.formatId}"
    }
}
