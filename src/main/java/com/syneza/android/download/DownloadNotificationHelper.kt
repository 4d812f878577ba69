package com.syneza.android.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.syneza.android.MainActivity
import com.syneza.android.R

/** The download notices: progress (with pause and cancel), paused (resume), error, complete. */
object DownloadNotificationHelper {

    const val PROGRESS_ID = 1
    private const val PAUSED_ID = 2
    private const val ERROR_ID = 3
    private const val COMPLETE_ID = 4
    private const val CHANNEL_PROGRESS = "downloads"
    private const val CHANNEL_COMPLETE = "downloads_done"

    @Volatile private var channelsMade = false

    private fun manager(context: Context): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (channelsMade) return manager
        channelsMade = true
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_PROGRESS, context.getString(R.string.notification_channel_progress_description), NotificationManager.IMPORTANCE_LOW),
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_COMPLETE, context.getString(R.string.notification_channel_complete_description), NotificationManager.IMPORTANCE_DEFAULT),
        )
        return manager
    }

    private fun builder(context: Context, channel: String, title: String) =
        Notification.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentIntent(
                PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE),
            )

    /** An action that reaches the view model through [DownloadService]. */
    private fun action(context: Context, icon: Int, label: Int, serviceAction: String) =
        Notification.Action.Builder(
            android.graphics.drawable.Icon.createWithResource(context, icon),
            context.getString(label),
            PendingIntent.getService(
                context, serviceAction.hashCode(),
                Intent(context, DownloadService::class.java).setAction(serviceAction), PendingIntent.FLAG_IMMUTABLE,
            ),
        ).build()

    fun progressNotification(context: Context, percent: Int, status: String, title: String): Notification =
        builder(context, CHANNEL_PROGRESS, title)
            .setContentText(status)
            .setProgress(100, percent, percent <= 0)
            .setOngoing(true)
            .addAction(action(context, R.drawable.ic_notification_pause, R.string.notification_action_pause, DownloadService.ACTION_PAUSE))
            .addAction(action(context, R.drawable.ic_notification_cancel, R.string.notification_action_cancel, DownloadService.ACTION_CANCEL))
            .build()

    fun showProgress(context: Context, percent: Int, status: String, title: String) {
        manager(context).notify(PROGRESS_ID, progressNotification(context, percent, status, title))
    }

    /** The error; with [targetUrl], a Sign in action opens that page. */
    fun showError(context: Context, message: String, targetUrl: String? = null) {
        val notification = builder(context, CHANNEL_COMPLETE, context.getString(R.string.download_failed))
            .setContentText(message)
            .setAutoCancel(true)
        if (targetUrl != null) {
            val signIn = PendingIntent.getActivity(
                context, 1, Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)), PendingIntent.FLAG_IMMUTABLE,
            )
            notification.addAction(
                Notification.Action.Builder(null, context.getString(R.string.notification_action_sign_in), signIn).build(),
            )
        }
        manager(context).apply { cancel(PROGRESS_ID) }.notify(ERROR_ID, notification.build())
    }

    fun showPaused(context: Context, title: String) {
        val notification = builder(context, CHANNEL_PROGRESS, title)
            .setContentText(context.getString(R.string.download_paused))
            .addAction(action(context, R.drawable.ic_notification_resume, R.string.notification_action_resume, DownloadService.ACTION_RESUME))
            .addAction(action(context, R.drawable.ic_notification_cancel, R.string.notification_action_cancel, DownloadService.ACTION_CANCEL))
            .build()
        manager(context).apply { cancel(PROGRESS_ID) }.notify(PAUSED_ID, notification)
    }

    fun showWaitingForWifi(context: Context) {
        val notification = builder(context, CHANNEL_PROGRESS, context.getString(R.string.notification_wifi_title))
            .setContentText(context.getString(R.string.notification_wifi_text))
            .build()
        manager(context).apply { cancel(PROGRESS_ID) }.notify(PAUSED_ID, notification)
    }

    fun cancelPaused(context: Context) {
        manager(context).cancel(PAUSED_ID)
    }

    fun showComplete(context: Context, title: String) {
        val notification = builder(context, CHANNEL_COMPLETE, title)
            .setContentText(context.getString(R.string.download_saved))
            .setAutoCancel(true)
            .build()
        manager(context).apply { cancel(PROGRESS_ID) }.notify(COMPLETE_ID, notification)
    }
}
