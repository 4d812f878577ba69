package com.syneza.android

import android.app.Application
import com.yausername.youtubedl_android.YoutubeDL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HazelApp : Application() {

    /** Work that outlives a screen (history writes, queue saves). */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The engine's set-up (on a device: unpacking its Python) stays off the main thread.
        applicationScope.launch(Dispatchers.IO) { runCatching { YoutubeDL.getInstance().init(this@HazelApp) } }
    }

    companion object {
        lateinit var instance: HazelApp
            private set
    }
}
