/*
 * Checks a release feed for newer yt-dlp and app versions, updates the engine in place, and
 * fetches and installs a new app APK. checkForUpdates reads the feed and channel settings, fetches
 * two JSON files through readRelease, compares each with the installed version through isNewer and
 * stores both flags. updateEngine later clears the engine flag after the library's own update. For
 * the app, the Release from a check goes to downloadApk, and the cached file it returns goes to
 * installApk, which shares it through the FileProvider authority. All network and file work runs
 * on the IO dispatcher.
 */
package com.syneza.android.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.syneza.android.BuildConfig
import com.syneza.android.data.SettingsRepository
import com.yausername.youtubedl_android.YoutubeDL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.URL

/** The latest release of a channel: its version and, for the app, where its APK is. */
internal class Release(val version: String, val url: String)

/** What a check found: the latest engine and app releases, and whether each is newer than the installed one. */
internal class UpdateCheck(val engine: Release, val engineNewer: Boolean, val app: Release, val appNewer: Boolean)

/**
 * Reads the latest releases of the chosen channels from the release feed that the update feed url
 * setting names, `<feed>/yt-dlp/<channel>.json` and `<feed>/hazel/<channel>.json` (each
 * {"version": "…"}, the app's with the "url" of its APK), compares them with the installed versions
 * and stores the update flags.
 */
internal suspend fun checkForUpdates(context: Context): UpdateCheck = withContext(Dispatchers.IO) {
    /**
     * Trailing slashes are trimmed, so ".../feed/" and ".../feed" both give "<feed>/yt-dlp/..."
     * with a single slash. A blank setting fails the require below with IllegalArgumentException
     * before any request is made.
     */
    val feed = SettingsRepository.getUpdateFeedUrl(context).first().trimEnd('/')
    require(feed.isNotEmpty()) { "No release feed is set" }
    /**
     * The channel name is lowercased for the file name, so a "Nightly" setting reads nightly.json.
     */
    val engine = readRelease("$feed/yt-dlp/${SettingsRepository.getYtDlpChannel(context).first().lowercase()}.json")
    val app = readRelease("$feed/hazel/${SettingsRepository.getHazelChannel(context).first().lowercase()}.json")
    /**
     * A null engine version becomes "", which isNewer reads as 0, so any numbered release counts
     * as newer.
     */
    val installedEngine = YoutubeDL.getInstance().version(context).orEmpty()
    /**
     * Both flags are stored only after both reads succeed. A failed request or a missing "version"
     * throws out of the function and leaves the stored flags as they were.
     */
    UpdateCheck(engine, isNewer(engine.version, installedEngine), app, isNewer(app.version, BuildConfig.VERSION_NAME)).also {
        SettingsRepository.setYtDlpUpdateAvailable(context, it.engineNewer)
        SettingsRepository.setHazelUpdateAvailable(context, it.appNewer)
    }
}

/** Updates yt-dlp from its chosen channel through the engine's own update call, and clears its update flag. */
internal suspend fun updateEngine(context: Context) = withContext(Dispatchers.IO) {
    // Only the exact strings "Nightly" and "Master" choose those channels. Any other value,
    // including lowercase forms, falls back to stable.
    val channel = when (SettingsRepository.getYtDlpChannel(context).first()) {
        "Nightly" -> YoutubeDL.UpdateChannel.NIGHTLY
        "Master" -> YoutubeDL.UpdateChannel.MASTER
        else -> YoutubeDL.UpdateChannel.STABLE
    }
    YoutubeDL.getInstance().updateYoutubeDL(context, channel)
    // The flag is cleared only when the update call returns without throwing.
    SettingsRepository.setYtDlpUpdateAvailable(context, false)
}

/**
 * getString throws when "version" is missing, but optString gives "" for a missing "url", so the
 * engine's file needs no url. Kotlin's readText decodes the body as UTF-8.
 */
private fun readRelease(url: String): Release =
    JSONObject(URL(url).readText()).let { Release(it.getString("version"), it.optString("url")) }

/** True when the dotted version [latest] is above [installed], part by part as numbers ("1.10" > "1.9"). */
internal fun isNewer(latest: String, installed: String): Boolean {
    // A part that is not a plain number counts as 0, so "1.2.0-beta" reads as [1, 2, 0] and equals
    // "1.2.0".
    val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
    val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
    // Missing parts count as 0, so "1.2" equals "1.2.0", and the first part that differs decides.
    // For "1.10" against "1.9", 10 - 9 = 1 > 0 gives true.
    for (i in 0 until maxOf(a.size, b.size)) {
        val difference = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (difference != 0) return difference > 0
    }
    // Equal versions are not newer.
    return false
}

/** Downloads the release's APK into the cache folder that the app's FileProvider shares. */
internal suspend fun downloadApk(context: Context, release: Release): File = withContext(Dispatchers.IO) {
    // The name is fixed, so each download replaces the previous APK.
    File(context.cacheDir, "update/hazel.apk").apply {
        // The path always has the "update" folder as its parent, so parentFile is not null here,
        // and mkdirs creates that folder when it is missing.
        parentFile!!.mkdirs()
        // A release with an empty url makes URL throw MalformedURLException before anything is
        // written.
        URL(release.url).openStream().use { input -> outputStream().use { input.copyTo(it) } }
    }
}

/** Hands the APK to the system's package installer. */
internal fun installApk(context: Context, apk: File) = context.startActivity(
    Intent(Intent.ACTION_VIEW)
        .setDataAndType(FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", apk), "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
)
