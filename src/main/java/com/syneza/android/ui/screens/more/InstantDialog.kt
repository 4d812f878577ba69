/*
 * Lists the dialog choices, with NONE standing for no dialog open.
 */
package com.syneza.android.ui.screens.more

internal enum class InstantDialog {
    NONE,
    CHAPTERS,
    SUBTITLES,
    SPONSORBLOCK,
    FILENAME,
}
