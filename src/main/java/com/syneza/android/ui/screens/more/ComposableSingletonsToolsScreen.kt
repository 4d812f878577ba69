/*
 * Holds a single shared back-icon lambda for the tools screen, created once so callers reuse the
 * same instance.
 */
@file:Suppress("ktlint")

package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R

/* ktlint-disable */

// Shared composable lambdas used by the tools screen.
public object ComposableSingletonsToolsScreen {
  /**
   * The icon is drawn from a drawable painter at 18 dp and tinted onSurface, so the drawable's own
   * colours are replaced by the theme colour.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(
        painter = painterResource(id = R.drawable.back),
        contentDescription = stringResource(id = R.string.tools_back),
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurface,
      )
    }
}
