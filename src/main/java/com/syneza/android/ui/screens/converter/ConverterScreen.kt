package com.syneza.android.ui.screens.converter

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/** Placeholder opened from More until its own issue replaces this file. */
@Composable
fun ConverterScreen(onBack: () -> Unit) { BackHandler(onBack = onBack) }
