/*
 * Sort orders offered for the format list, each carrying the string resource for its label.
 */
package com.syneza.android.ui.screens.download

import androidx.annotation.StringRes

import com.syneza.android.R

enum class FormatSort(@param:StringRes val labelRes: Int) {
    QUALITY(R.string.format_sort_quality),
    FILE_SIZE(R.string.format_sort_file_size),
    CONTAINER(R.string.format_sort_container),
}
