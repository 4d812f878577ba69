package com.syneza.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Named accent color set.
 * [dark] / [light] = accent color
 * [containerDark] / [containerLight] = tinted surface
 */
data class AccentColor(
    val name: String,
    val dark: Color,
    val light: Color,
    val containerDark: Color,
    val containerLight: Color,
)
