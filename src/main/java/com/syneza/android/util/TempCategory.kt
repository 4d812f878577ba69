/*
 * Immutable record pairing an id with two resource ints and a byte count.
 */
package com.syneza.android.util

/**
 * safeToClear defaults to true unless a caller passes false.
 */
data class TempCategory(
    val id: String,
    val labelRes: Int,
    val descriptionRes: Int,
    val bytes: Long,
    val safeToClear: Boolean = true,
)
