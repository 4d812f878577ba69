/*
 * Suspending call that clears stored search history, handing the repository the application
 * context rather than the caller's.
 */
package com.syneza.android.ui.screens.download

import android.content.Context
import com.syneza.android.data.SearchHistoryRepository

suspend fun ClearSearchHistory(context: Context) {
                    SearchHistoryRepository.clear(context.applicationContext)
                }
