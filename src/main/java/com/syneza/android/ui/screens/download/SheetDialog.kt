/*
 * Lists the sheet dialogs that can be shown. NONE means no dialog is shown.
 */
package com.syneza.android.ui.screens.download

enum class SheetDialog { NONE, SPONSORBLOCK, CHAPTERS, SUBTITLES, FILENAME, SAVE_DIR }
