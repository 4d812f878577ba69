/*
 * Builds the app's Material 3 theme from a named accent, a light or dark choice, and the Inter
 * font. HazelTheme looks up the accent by name in accentColors and fills the primary and container
 * roles from that accent's light or dark colours, leaving every other role at the Material
 * defaults. The typography is the default Material scale with every style switched to Inter,
 * computed once when the file loads.
 */
package com.syneza.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.syneza.android.R

/** The accents the user can pick; the first is the default ("White"). */
val accentColors = listOf(
    AccentColor("White", Color(0xFFF2F2F0), Color(0xFF1F1D1A), Color(0xFF262626), Color(0xFFE0DDD7)),
    AccentColor("Green", Color(0xFF8FD6B8), Color(0xFF1B6B4A), Color(0xFF0E3327), Color(0xFFE2F4EC)),
    AccentColor("Blue", Color(0xFFA8CDFF), Color(0xFF005FB8), Color(0xFF0C2847), Color(0xFFE1F0FF)),
    AccentColor("Amber", Color(0xFFFFCB80), Color(0xFFC77700), Color(0xFF3A2C0C), Color(0xFFFFF0D6)),
    AccentColor("Rose", Color(0xFFFFB4C8), Color(0xFFB0255A), Color(0xFF45111F), Color(0xFFFFE1EA)),
)

/**
 * Maps four weights to bundled font resources. A style that asks for another weight is drawn with
 * the closest of these.
 */
val Inter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
)

/**
 * Builds on a default Typography, so each copy keeps its default size, weight and spacing and
 * changes only the font family.
 */
private val HazelTypography = Typography().run {
    Typography(
        displayLarge = displayLarge.copy(fontFamily = Inter),
        displayMedium = displayMedium.copy(fontFamily = Inter),
        displaySmall = displaySmall.copy(fontFamily = Inter),
        headlineLarge = headlineLarge.copy(fontFamily = Inter),
        headlineMedium = headlineMedium.copy(fontFamily = Inter),
        headlineSmall = headlineSmall.copy(fontFamily = Inter),
        titleLarge = titleLarge.copy(fontFamily = Inter),
        titleMedium = titleMedium.copy(fontFamily = Inter),
        titleSmall = titleSmall.copy(fontFamily = Inter),
        bodyLarge = bodyLarge.copy(fontFamily = Inter),
        bodyMedium = bodyMedium.copy(fontFamily = Inter),
        bodySmall = bodySmall.copy(fontFamily = Inter),
        labelLarge = labelLarge.copy(fontFamily = Inter),
        labelMedium = labelMedium.copy(fontFamily = Inter),
        labelSmall = labelSmall.copy(fontFamily = Inter),
    )
}

/** The app's theme: the named accent (the first when none matches) over a light or dark base. */
@Composable
fun HazelTheme(
    accentName: String = accentColors.first().name,
    darkTheme: Boolean? = null,
    content: @Composable () -> Unit,
) {
    // An unknown or empty name falls back to the first accent, so a bad stored name still gives a
    // theme.
    val accent = accentColors.find { it.name == accentName } ?: accentColors.first()
    // A null darkTheme follows the system setting, while true or false forces one base.
    val colorScheme = if (darkTheme ?: isSystemInDarkTheme()) {
        // The dark base uses the accent's dark colour for primary and for text on containers.
        // Secondary containers mirror the primary container, so both carry the accent.
        darkColorScheme(
            primary = accent.dark,
            onPrimary = Color(0xFF0A0A0A),
            primaryContainer = accent.containerDark,
            onPrimaryContainer = accent.dark,
            secondaryContainer = accent.containerDark,
            onSecondaryContainer = accent.dark,
        )
    } else {
        // The light base uses the same pairing from the accent's light colours, with white on
        // primary.
        lightColorScheme(
            primary = accent.light,
            onPrimary = Color.White,
            primaryContainer = accent.containerLight,
            onPrimaryContainer = accent.light,
            secondaryContainer = accent.containerLight,
            onSecondaryContainer = accent.light,
        )
    }
    // The scheme and typography apply to everything inside content through MaterialTheme.
    MaterialTheme(colorScheme = colorScheme, typography = HazelTypography, content = content)
}
