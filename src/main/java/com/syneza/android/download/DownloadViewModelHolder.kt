package com.syneza.android.download

/** Process-wide holder for a single shared [DownloadViewModel]. */
object DownloadViewModelHolder {
    @Volatile private var instance: DownloadViewModel? = null

    /**
     * The second check inside the lock stops two threads from each creating an instance.
     */
    fun get(): DownloadViewModel =
        instance ?: synchronized(this) {
            instance ?: DownloadViewModel().also { instance = it }
        }
}
