/*
 * Bundles three resource IDs describing one step's title, description and icon.
 */
package com.syneza.android.ui.screens.download

internal data class StepInfo(val titleRes: Int, val descRes: Int, val iconRes: Int)
