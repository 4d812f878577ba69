/*
 * Holds fixed composable content for the storage cleanup screen: a back icon, a centred label for
 * clearing everything, and the title, confirm and cancel texts for two confirmation prompts, one
 * per category and one for all data. Each value is a property set once on the object, so every
 * caller reuses the same lambda instance. The visible text is read through stringResource when the
 * lambda composes, so it follows the current locale.
 */
@file:Suppress("ktlint")

package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/* ktlint-disable */

// Shared composable lambdas used by the storage cleanup screen.
public object ComposableSingletonsStorageCleanupScreen {
  /**
   * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
   * screen readers a spoken label for the back action.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(id =
            com.syneza.android.R.string.cleanup_back)
      )
    }

  /**
   * The Row fills the available width and centres its children, so the icon and text stay in the
   * middle of the container.
   */
  internal val clearEverythingLabel: @Composable () -> Unit = {
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            // The description is null because the text next to it already says what the action is;
            // the tint matches the text colour so both read the same on their background.
            Icon(
              imageVector = Icons.Filled.DeleteSweep,
              contentDescription = null,
              modifier = Modifier.size(20.dp),
              tint = MaterialTheme.colorScheme.onErrorContainer
            )
            // This puts a 10 dp gap between the 20 dp icon and the label.
            Spacer(modifier = Modifier.width(10.dp))
            Text(
              text = stringResource(id =
                  com.syneza.android.R.string.cleanup_action_clear_everything),
              color = MaterialTheme.colorScheme.onErrorContainer,
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.titleSmall,
            )
          }
        }

  /**
   * This is the bold title for the prompt that clears a single category.
   */
  internal val clearCategoryTitle: @Composable () -> Unit = {
        Text(
          text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_category_title),
          fontWeight = FontWeight.Bold,
        )
      }

  /**
   * The RowScope receiver matches the content slot that Material 3 buttons take, so this label can
   * only be used inside such a row.
   */
  internal val clearCategoryConfirmLabel: @Composable RowScope.() -> Unit = {
          Text(text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_clear))
        }

  internal val clearCategoryCancelLabel: @Composable RowScope.() -> Unit = {
          Text(text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_cancel))
        }

  /**
   * This is the bold title for the prompt that clears all categories at once.
   */
  internal val clearAllTitle: @Composable () -> Unit = {
        Text(
          text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_all_title),
          fontWeight = FontWeight.Bold,
        )
      }

  /**
   * This gives the confirm and cancel labels of the clear-all prompt their own strings, separate
   * from the per-category prompt.
   */
  internal val clearAllConfirmLabel: @Composable RowScope.() -> Unit = {
          Text(text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_all_confirm))
        }

  internal val clearAllCancelLabel: @Composable RowScope.() -> Unit = {
          Text(text = stringResource(id =
              com.syneza.android.R.string.cleanup_confirm_all_cancel))
        }
}
