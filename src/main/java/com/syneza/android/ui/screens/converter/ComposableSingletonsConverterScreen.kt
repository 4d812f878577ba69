/*
 * Holds the fixed composable lambdas that ConverterScreen passes to its icon button, cards, text
 * button, animated status and convert button. They live in one object, so each lambda is created
 * once and not on every recomposition. Most read only resources and theme values; the two card
 * icons take their tint as a parameter, so the screen picks the colour. The file-wide suppression
 * covers RowScope and AnimatedContentScope receivers that the lambdas take but never use.
 */
@file:Suppress("UnusedReceiverParameter")

package com.syneza.android.ui.screens.converter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syneza.android.R

// Composable lambdas hoisted out of ConverterScreen.
object ComposableSingletonsConverterScreen {
    /**
     * Tint comes from the caller. The content description is null, so any accessible label must
     * come from the surrounding control.
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    internal val folderIcon: @Composable (Color) -> Unit = { tint ->
        Icon(
            imageVector = Icons.Filled.FolderOpen,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = tint
        )
    }

    /**
     * Same 20 dp size and caller-supplied tint as the folder icon, and equally silent to screen
     * readers.
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    internal val formatIcon: @Composable (Color) -> Unit = { tint ->
        Icon(
            imageVector = Icons.Filled.GraphicEq,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = tint
        )
    }

    /**
     * Unlike the icons above, this one has a spoken label from the back string and takes its tint
     * from the theme, not the caller.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.back),
            contentDescription = stringResource(R.string.converter_back),
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * The RowScope receiver means this can only be placed in a Row-based content slot.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val dismissLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.converter_dismiss),
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * Called with each string AnimatedContent shows. Text stays on one monospace line, and long
     * values end in an ellipsis instead of wrapping.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val statusText: @Composable AnimatedContentScope.(String) -> Unit = { current ->
        Text(
            text = current,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            fontFamily = FontFamily.Monospace,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }

    /**
     * Content of the convert button, in titleSmall, a larger style than the dismiss label's
     * labelMedium.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val convertLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.converter_start),
            style = MaterialTheme.typography.titleSmall
        )
    }
}
