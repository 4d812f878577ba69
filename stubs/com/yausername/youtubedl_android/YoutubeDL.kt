// Stand-in for the youtubedl-android library (io.github.junkfood02.youtubedl-android), whose
// bundled Python is built for Android and cannot run here. It keeps only the members the app calls
// and runs the machine's own `yt-dlp` as a process, reporting progress from its output lines.
// Its update call reads the channel's release from the app's release feed (the update feed url
// setting: `yt-dlp/<channel>.json`, {"version", "url"}), saves the release file in the app's own
// files and runs that file as yt-dlp from then on.
package com.yausername.youtubedl_android

import android.content.Context
import com.syneza.android.data.SettingsRepository
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class YoutubeDL private constructor() {

    class CanceledException : Exception()

    /** The channels yt-dlp is released on, each with its release file in the feed. */
    open class UpdateChannel(val apiUrl: String) {
        /**
         * Each apiUrl here is a path under the release feed that updateYoutubeDL joins to the feed
         * url, where the library's channels hold full GitHub releases API addresses.
         */
        object STABLE : UpdateChannel("yt-dlp/stable.json")
        object NIGHTLY : UpdateChannel("yt-dlp/nightly.json")
        object MASTER : UpdateChannel("yt-dlp/master.json")
    }

    enum class UpdateStatus { DONE, ALREADY_UP_TO_DATE }

    private val processes = ConcurrentHashMap<String, Process>()
    private val destroyed: MutableSet<Process> = ConcurrentHashMap.newKeySet()

    /** The yt-dlp that runs: an update saved in the app's files, else the machine's. */
    @Volatile private var binary = BINARY

    /** Checks that the engine can run; the real library unpacks its Python here. */
    fun init(context: Context) {
        binary = updated(context).takeIf { it.canExecute() }?.path ?: BINARY
        runCatching { ProcessBuilder(binary, "--version").start().waitFor() }
            .onFailure { throw YoutubeDLException("yt-dlp is not installed", it) }
    }

    /**
     * Installs the latest release of [updateChannel] unless its version is the one that runs; a
     * release that cannot be read or fetched changes nothing.
     */
    @Synchronized
    fun updateYoutubeDL(appContext: Context, updateChannel: UpdateChannel = UpdateChannel.STABLE): UpdateStatus? {
        val feed = runBlocking { SettingsRepository.getUpdateFeedUrl(appContext).first() }.trimEnd('/')
        try {
            val release = JSONObject(URL("$feed/${updateChannel.apiUrl}").readText())
            // Exact string equality with what the running binary prints decides "up to date"; any
            // other version, older or newer, is installed.
            if (release.getString("version") == version(appContext)) return UpdateStatus.ALREADY_UP_TO_DATE
            val file = updated(appContext).apply { parentFile?.mkdirs() }
            val part = File(file.path + ".part")
            URL(release.getString("url")).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.setExecutable(true)
            part.renameTo(file)
            binary = file.path
            return UpdateStatus.DONE
        } catch (e: Exception) {
            throw YoutubeDLException("failed to update yt-dlp", e)
        }
    }

    /**
     * Runs the request to its end. [callback] gets the percent done, the seconds left and the
     * output line for each progress line; [processId] lets [destroyProcessById] stop the run.
     */
    fun execute(
        request: YoutubeDLRequest,
        processId: String? = null,
        callback: ((Float, Long, String) -> Unit)? = null,
    ): YoutubeDLResponse {
        val command = listOf(binary) + request.buildCommand()
        val process = ProcessBuilder(command).start()
        if (processId != null) processes[processId] = process
        val err = StringBuilder()
        val errReader = Thread { err.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
        val out = StringBuilder()
        try {
            process.inputStream.bufferedReader().forEachLine { line ->
                out.appendLine(line)
                PROGRESS.find(line)?.let { m ->
                    val eta = m.groupValues[2].split(':').fold(0L) { acc, part -> acc * 60 + (part.toLongOrNull() ?: 0L) }
                    callback?.invoke(m.groupValues[1].toFloat(), eta, line)
                }
            }
            val exitCode = process.waitFor()
            errReader.join()
            if (destroyed.remove(process)) throw CanceledException()
            if (exitCode != 0) throw YoutubeDLException(err.toString().trim().ifBlank { "yt-dlp exited with $exitCode" })
            return YoutubeDLResponse(out.toString())
        } finally {
            if (processId != null) processes.remove(processId, process)
        }
    }

    /** The engine's version as `yt-dlp --version` prints it; null when it cannot run. */
    fun version(context: Context): String? = runCatching {
        ProcessBuilder(binary, "--version").start().inputStream.bufferedReader().readText().trim()
    }.getOrNull()

    /** Stops the run started under [id]; false when none runs. */
    fun destroyProcessById(id: String): Boolean {
        val process = processes.remove(id) ?: return false
        destroyed.add(process)
        process.descendants().forEach { it.destroy() }
        process.destroy()
        return true
    }

    private fun updated(context: Context) = File(context.noBackupFilesDir, "yt-dlp/yt-dlp")

    companion object {
        private const val BINARY = "yt-dlp"
        private val PROGRESS = Regex("""\[download\]\s+([\d.]+)%.*?ETA\s+([\d:]+|Unknown)""")
        private val instance = YoutubeDL()

        @JvmStatic
        fun getInstance(): YoutubeDL = instance
    }
}
