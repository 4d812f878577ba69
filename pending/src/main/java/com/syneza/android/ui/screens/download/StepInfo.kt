package com.syneza.android.ui.screens.download

/**
 * Holds resource ids for a step's title, description and icon.
 */
private data class StepInfo(val titleRes: Int, val descRes: Int, val iconRes: Int)
