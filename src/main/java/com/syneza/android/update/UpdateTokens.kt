package com.syneza.android.update

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Colour tokens for the update screen.
 *
 * Every colour is set here in code rather than taken from MaterialTheme.
 * Each token has a light and a dark value, and [isDark] picks between them
 * based on the live theme.
 */
internal object UpdateTokens {

    /** True when the current theme's surface colour is dark. */
    val isDark: Boolean @Composable get() =
        MaterialTheme.colorScheme.surface.luminance() < 0.5f

    // --- Surfaces (the page, then raised planes) ---
    val Bg          @Composable get() = Color(if (isDark) 0xFF0A0A0A else 0xFFF7F5F1) // page ground
    /**
     * Each getter reads isDark on every access, so these tokens can only be read during
     * composition, and they follow a theme change without being cached.
     */
    val BgDeep      @Composable get() = Color(if (isDark) 0xFF000000 else 0xFFEDE9E3)
    val Surface     @Composable get() = Color(if (isDark) 0xFF141414 else 0xFFFFFFFF)
    /**
     * Surface1 to Surface3 step by about six per channel: lighter in dark mode (1A, 20, 26) and
     * darker in light mode (F5, EA, E0), so raised planes move away from the page either way.
     */
    val Surface1    @Composable get() = Color(if (isDark) 0xFF1A1A1A else 0xFFF5F2EE)
    val Surface2    @Composable get() = Color(if (isDark) 0xFF202020 else 0xFFEAE6E0)
    val Surface3    @Composable get() = Color(if (isDark) 0xFF262626 else 0xFFE0DDD7)
    val Outline     @Composable get() = Color(if (isDark) 0xFF2C2C2C else 0xFFDEDAD2)
    val OutlineSoft @Composable get() = Color(if (isDark) 0xFF1F1F1F else 0xFFECE8E1)

    // --- Ink chain ---
    val OnSurface    @Composable get() = Color(if (isDark) 0xFFF2F2F0 else 0xFF1F1D1A) // highest stop
    /**
     * Each later ink stop sits closer to the surface, so it gives less contrast than OnSurface.
     */
    val OnSurfaceVar @Composable get() = Color(if (isDark) 0xFFB8B8B4 else 0xFF5E5A53)
    val OnSurfaceDim @Composable get() = Color(if (isDark) 0xFF7A7A77 else 0xFF8D8880)

    // --- Accent ---
    val Accent          @Composable get() = Color(if (isDark) 0xFF8FD6B8 else 0xFF1B6B4A)
    val AccentStrong    @Composable get() = Color(if (isDark) 0xFFA9E6CC else 0xFF106841)
    /**
     * The dark Accent is light, so content on it switches from white to a deep green.
     */
    val AccentOn        @Composable get() = Color(if (isDark) 0xFF003824 else 0xFFFFFFFF)
    val AccentContainer @Composable get() = Color(if (isDark) 0xFF0E3327 else 0xFFE2F4EC)

    // --- Update ---
    val Update          @Composable get() = Color(if (isDark) 0xFFFFCB80 else 0xFFC77700)
    val UpdateStrong    @Composable get() = Color(if (isDark) 0xFFFFDCA6 else 0xFF8F4D00)
    val UpdateOn        @Composable get() = Color(if (isDark) 0xFF402D00 else 0xFFFFFFFF)
    val UpdateContainer @Composable get() = Color(if (isDark) 0xFF3A2C0C else 0xFFFFF0D6)

    // --- Run ---
    val Run          @Composable get() = Color(if (isDark) 0xFFA8CDFF else 0xFF005FB8)
    /**
     * This holds the same two values as Run, so editing Run leaves RunStrong as it is.
     */
    val RunStrong    @Composable get() = Color(if (isDark) 0xFFA8CDFF else 0xFF005FB8)
    val RunOn        @Composable get() = Color(if (isDark) 0xFF00315F else 0xFFFFFFFF)
    val RunContainer @Composable get() = Color(if (isDark) 0xFF0C2847 else 0xFFE1F0FF)

    // --- Danger ---
    val Danger          @Composable get() = Color(if (isDark) 0xFFFFB4A9 else 0xFFBA1A1A)
}
