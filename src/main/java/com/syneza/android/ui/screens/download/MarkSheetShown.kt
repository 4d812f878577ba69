/*
 * Sets a Compose state flag to true, so calling it again changes nothing.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.runtime.MutableState

fun MarkSheetShown(shown: MutableState<Boolean>) {
                shown.value = true
            }
