/*
 * Intents with no action come from start and carry only a title; they put the service in the
 * foreground with a 0% progress notice. The pause, resume and cancel actions go instead to the
 * single view model that DownloadViewModelHolder returns, and stop ends the service.
 */
package com.syneza.android.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

/**
 * Keeps the process in the foreground while the queue runs, and hands the notification's pause,
 * resume and cancel actions to the view model.
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val model = DownloadViewModelHolder.get()
        when (intent?.action) {
            ACTION_PAUSE -> model.pauseDownload()
            ACTION_RESUME -> model.resumeDownload()
            ACTION_CANCEL -> model.cancelAllDownloads()
            else -> {
                // A missing title extra becomes an empty title.
                val notification = DownloadNotificationHelper.progressNotification(this, 0, "", intent?.getStringExtra(EXTRA_TITLE).orEmpty())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q on, startForeground also takes the service type.
                    startForeground(DownloadNotificationHelper.PROGRESS_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                } else {
                    startForeground(DownloadNotificationHelper.PROGRESS_ID, notification)
                }
            }
        }
        // The system does not recreate the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_PAUSE = "com.syneza.android.action.PAUSE"
        const val ACTION_RESUME = "com.syneza.android.action.RESUME"
        const val ACTION_CANCEL = "com.syneza.android.action.CANCEL"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, title: String) {
            // startForegroundService requires a startForeground call soon after, and the no-action
            // branch of onStartCommand makes it.
            context.startForegroundService(Intent(context, DownloadService::class.java).putExtra(EXTRA_TITLE, title))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, DownloadService::class.java))
        }
    }
}
