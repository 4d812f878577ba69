/*
 * No-argument callback that forwards to the view model's resumeDownload and keeps no state of its
 * own.
 */
package com.syneza.android.ui.screens.download

import com.syneza.android.download.DownloadViewModel

class ResumeDownloadAction(private val viewModel: DownloadViewModel) : Function0<Unit> {
                override fun invoke() {
                    viewModel.resumeDownload()
                }
            }
