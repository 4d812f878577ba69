package com.syneza.android.ui.share

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

import com.syneza.android.ui.theme.accentColors

// Dark scheme for the overlay, tinted with the named accent (or the first accent if none matches).
private fun overlayColorScheme(accentName: String): ColorScheme {
    // find returns the earliest match when names repeat; first() throws if accentColors is empty.
    val accent = accentColors.find { it.name == accentName } ?: accentColors.first()
    // Only the accent's dark and containerDark shades are used. Text on primary and secondary
    // reuses the near-black background.
    return darkColorScheme(
        primary = accent.dark,
        onPrimary = Color(0xFF0A0A0A),
        primaryContainer = accent.containerDark,
        onPrimaryContainer = accent.dark,
        secondary = accent.dark.copy(alpha = 0.8f),
        onSecondary = Color(0xFF0A0A0A),
        secondaryContainer = accent.containerDark,
        onSecondaryContainer = accent.dark,
        tertiary = accent.dark,
        background = Color(0xFF0A0A0A),
        onBackground = Color(0xFFF2F2F0),
        surface = Color(0xFF141414),
        onSurface = Color(0xFFF2F2F0),
        surfaceVariant = Color(0xFF1A1A1A),
        onSurfaceVariant = Color(0xFFB8B8B4),
        outline = Color(0xFF2C2C2C),
        outlineVariant = Color(0xFF1F1F1F),
        surfaceContainer = Color(0xFF141414),
        surfaceContainerHigh = Color(0xFF1E1E1E),
        surfaceContainerHighest = Color(0xFF262626),
        surfaceContainerLow = Color(0xFF0A0A0A),
        surfaceContainerLowest = Color(0xFF000000),
    )
}
