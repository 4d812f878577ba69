/*
 * Holds one shared instance of each small composable lambda that fills an icon, label or text slot
 * on the search screen. Because each is a val in an object, it is created once, and every use
 * passes that same lambda instance. Each lambda calls stringResource when it runs, so it must be
 * invoked inside composition, and its text follows the current resource configuration. Two are
 * typed as RowScope extensions so they fit slots whose content runs in a RowScope, as Material 3
 * button content does; the rest take no receiver.
 */
package com.syneza.android.ui.screens.download

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syneza.android.R

/**
 * Hoisted composable lambdas for SearchScreen.kt.
 */
object ComposableSingletonsSearchScreen {
                        /**
                         * The contentDescription is the text accessibility services announce for
                         * this icon. Every icon here except forgetIcon and editBeforeSearchIcon
                         * gets its own resource string.
                         */
                        internal val backIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_back)) }

                internal val searchHint = @androidx.compose.runtime.Composable { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_hint)) }

                internal val moreIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.Filled.MoreVert, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_more)) }

                internal val clearResultsLabel = @androidx.compose.runtime.Composable { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_clear_results)) }

                internal val clearHistoryLabel = @androidx.compose.runtime.Composable { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_clear_history)) }

                internal val addLinkIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.Filled.Add, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_add_link)) }

                internal val clearIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.Filled.Close, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_clear)) }

                /**
                 * Sized to InputChipDefaults.IconSize so it matches the icon size Material 3 uses
                 * inside input chips, unlike the unsized clearIcon that shares the same Close
                 * vector.
                 */
                internal val removeIcon = @androidx.compose.runtime.Composable {
                Icon(
                    imageVector = androidx.compose.material.icons.Icons.Filled.Close,
                    contentDescription = androidx.compose.ui.res.stringResource(R.string.search_remove),
                    modifier = Modifier.size(androidx.compose.material3.InputChipDefaults.IconSize)
                )
            }

                /**
                 * Uses painterResource for a drawable rather than an ImageVector. The primary tint
                 * is read from whichever MaterialTheme encloses the call site.
                 */
                internal val searchIcon = @androidx.compose.runtime.Composable {
                Icon(
                    painter = androidx.compose.ui.res.painterResource(R.drawable.ic_search),
                    contentDescription = androidx.compose.ui.res.stringResource(R.string.search_all),
                    tint = androidx.compose.material3.MaterialTheme.colorScheme.primary
                )
            }

                /**
                 * The Box centers a fixed 22 dp icon inside whatever size its caller gives it. The
                 * tint is onPrimary, the scheme's colour for content drawn on primary.
                 */
                internal val pasteAndSearchIcon = @androidx.compose.runtime.Composable { Box(contentAlignment = Alignment.Center) { Icon(imageVector = androidx.compose.material.icons.Icons.Filled.ContentPaste, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_paste_and_fetch), modifier = Modifier.size(22.dp), tint = androidx.compose.material3.MaterialTheme.colorScheme.onPrimary) } }

                /**
                 * The titleMedium style sets this title apart from clearHistoryConfirmBody, which
                 * uses the default text style.
                 */
                internal val clearHistoryConfirmTitle = @androidx.compose.runtime.Composable { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_clear_history_confirm_title), style = androidx.compose.material3.MaterialTheme.typography.titleMedium) }

                internal val clearHistoryConfirmBody = @androidx.compose.runtime.Composable { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_clear_history_confirm_body)) }

                internal val clearHistoryConfirmLabel: @Composable RowScope.() -> Unit = { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_clear_history), color = androidx.compose.material3.MaterialTheme.colorScheme.error) }

                internal val cancelLabel: @Composable RowScope.() -> Unit = { androidx.compose.material3.Text(text = androidx.compose.ui.res.stringResource(R.string.search_cancel)) }

                /**
                 * copy(alpha = 0.4f) keeps the onSurface RGB and replaces only its alpha, giving
                 * 40% opacity. The 16 dp size keeps it smaller than the default icon size.
                 */
                internal val forgetIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.Filled.Close, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_forget), modifier = Modifier.size(16.dp), tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)) }

                /**
                 * This icon is slightly larger and more opaque than forgetIcon: 18 dp at 50%
                 * alpha, against 16 dp at 40%.
                 */
                internal val editBeforeSearchIcon = @androidx.compose.runtime.Composable { Icon(imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.CallMade, contentDescription = androidx.compose.ui.res.stringResource(R.string.search_edit_before), modifier = Modifier.size(18.dp), tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)) }

    }
