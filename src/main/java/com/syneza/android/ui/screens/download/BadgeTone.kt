/*
 * Declares the four BadgeTone values; their listed order sets each ordinal.
 */
package com.syneza.android.ui.screens.download

enum class BadgeTone { NEUTRAL, SIZE, ACCENT, SOLID }
