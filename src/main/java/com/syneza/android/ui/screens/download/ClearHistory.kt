/*
 * Private suspending helper that clears all stored search history through the repository.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SearchHistoryRepository

private suspend fun clearHistory(context: Context) =
    SearchHistoryRepository.clear(context)
