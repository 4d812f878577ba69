package com.syneza.android.data

/** The History screen's lists: finished downloads, the download queue, failed downloads. */
enum class HistoryFilter { DONE, DOWNLOADING, FAILED }
