/*
 * Two modifiers draw the flat surfaces shown while media is read: a card background and lighter
 * blocks laid on it. Both are clipped to the given shape and coloured from the current theme.
 */
package com.syneza.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** The placeholder card's surface while media is being read. */
fun Modifier.shimmerCard(shape: Shape): Modifier = composed {
    // composed is needed because MaterialTheme colours can be read only inside a composition.
    clip(shape).background(MaterialTheme.colorScheme.surfaceVariant)
}

/** A placeholder line or badge drawn on a [shimmerCard]. */
fun Modifier.shimmerBlock(shape: Shape): Modifier = composed {
    // onSurfaceVariant at a quarter of its alpha gives a faint tint of the text colour over the
    // surfaceVariant card.
    clip(shape).background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.25f))
}
