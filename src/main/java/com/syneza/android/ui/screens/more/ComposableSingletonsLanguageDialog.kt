package com.syneza.android.ui.screens.more

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.syneza.android.R

// ─── Composable lambdas cached across recompositions ─────────────────────────

@Suppress("ObjectPropertyNaming", "UNCHECKED_CAST")
internal object ComposableSingletonsLanguageDialog {

    // ── "Cancel" text button label ─────────────────────────────────────────────
    // The RowScope labels are plain lambdas: a composableLambdaInstance is checked as a function of
    // two parameters, so its cast to a RowScope lambda (three) fails when this object loads.
    val cancelLabel: @Composable RowScope.() -> Unit = { Text(
            stringResource(R.string.language_cancel),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        ) }

    // ── Alert dialog body text ────────────────────────────────────────────────
    val changedBody: @Composable () -> Unit = composableLambdaInstance(
        key = 1496233069,
        tracked = false,
        block = @Composable { Text(stringResource(R.string.language_changed_body)) },
    ) as @Composable () -> Unit

    // ── Confirm button label ──────────────────────────────────────────────────
    val confirmLabel: @Composable () -> Unit = composableLambdaInstance(
        key = -1890950860,
        tracked = false,
        block = @Composable { Text(
            text = stringResource(R.string.language_confirm),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onPrimary,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
        ) },
    ) as @Composable () -> Unit

    // ── Alert dialog OK button label ──────────────────────────────────────────
    val changedOkLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.language_changed_ok)) }

    // ── Alert dialog title ────────────────────────────────────────────────────
    val changedTitle: @Composable () -> Unit = composableLambdaInstance(
        key = -104932978,
        tracked = false,
        block = @Composable { Text(
            stringResource(R.string.language_changed_title),
            fontWeight = FontWeight.Bold,
        ) },
    ) as @Composable () -> Unit
}
