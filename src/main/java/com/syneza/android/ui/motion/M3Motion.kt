/*
 * Gives animation specs that use the Material 3 emphasized cubic-bezier easing, so callers choose
 * only the duration.
 */
package com.syneza.android.ui.motion

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween

/** Material 3 motion: the emphasized easing over a given duration. */
object M3Motion {
    private val EmphasizedEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

    /**
     * Generic, so one call serves Float, Dp or any other animated type.
     */
    fun <T> emphasized(durationMs: Int): FiniteAnimationSpec<T> = tween(durationMs, easing = EmphasizedEasing)
}
