/*
 * Holds one language choice: an optional code, a display label and whether it is selected.
 */
package com.syneza.android.ui.screens.download

internal data class LanguageRow(
    val code: String?,
    val label: String,
    val selected: Boolean,
)
