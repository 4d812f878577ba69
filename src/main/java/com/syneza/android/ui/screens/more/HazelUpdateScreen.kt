package com.syneza.android.ui.screens.more

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/** Placeholder opened from More until its own issue replaces this file. */
@Composable
fun HazelUpdateScreen(onBack: () -> Unit) { BackHandler(onBack = onBack) }
