/*
 * Holds ready-made composable pieces for the update screen: a trailing arrow, the texts and button
 * labels of the install-permission dialog, and a refresh icon. Kotlin builds every property once,
 * when the object is first accessed, so callers get the same lambda instances on every
 * recomposition instead of allocating new ones. The entries made with composableLambdaInstance
 * each use a distinct fixed key and tracked = false, and are cast back to a plain composable
 * function type so they can be passed where ordinary composable slots are expected. All colours
 * come from UpdateTokens, so changing those tokens restyles every piece here, while the dialog
 * texts are fixed English strings rather than resources.
 */
package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syneza.android.update.UpdateTokens

// ─── Composable lambdas cached across recompositions ─────────────────────────

@Suppress("ObjectPropertyNaming", "UNCHECKED_CAST")
internal object ComposableSingletonsHazelUpdateScreen {

    // ── Trailing forward arrow ────────────────────────────────────────────────
    val forwardArrow: @Composable () -> Unit = composableLambdaInstance(
        key = -1068368434,
        tracked = false,
        block = @Composable {
            // The null content description marks the arrow as decorative, so screen readers skip
            // it and any spoken meaning has to come from the content beside it. The 16.dp size
            // overrides the default 24.dp Material icon size, keeping the arrow smaller than
            // standard icons.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = UpdateTokens.OnSurfaceDim,
            )
        },
    ) as @Composable () -> Unit

    // ── "Cancel" text button label ────────────────────────────────────────────
    // The RowScope labels are plain lambdas: a composableLambdaInstance is checked as a function of
    // two parameters, so its cast to a RowScope lambda (three) fails when this object loads.
    val permissionCancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel", color = UpdateTokens.OnSurfaceDim) }

    // ── "Settings" confirm button label ───────────────────────────────────────
    val permissionSettingsLabel: @Composable RowScope.() -> Unit = { Text("Settings", color = UpdateTokens.AccentStrong, fontWeight = FontWeight.SemiBold) }

    // ── Permission dialog title ───────────────────────────────────────────────
    val permissionTitle: @Composable () -> Unit = composableLambdaInstance(
        key = -837253172,
        tracked = false,
        block = @Composable { Text("Permission required", color = UpdateTokens.OnSurface, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) },
    ) as @Composable () -> Unit

    // ── Permission dialog body ────────────────────────────────────────────────
    val permissionBody: @Composable () -> Unit = composableLambdaInstance(
        key = 848646763,
        tracked = false,
        block = @Composable { Text(
            text = "Hazel requires permission to install unknown apps to complete this update. " +
                "You will be redirected to Settings to allow this.",
            color = UpdateTokens.OnSurfaceVar,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        ) },
    ) as @Composable () -> Unit

    // ── Refresh icon ──────────────────────────────────────────────────────────
    val refreshIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 229898581,
        tracked = false,
        block = @Composable { Icon(Icons.Filled.Refresh, "Refresh", tint = UpdateTokens.OnSurface) },
    ) as @Composable () -> Unit
}
