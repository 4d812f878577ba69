package com.syneza.android

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class HazelApp : Application() {

    /** Work that outlives a screen (history writes, queue saves). */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: HazelApp
            private set

        fun getInstance(): HazelApp = instance
    }
}
