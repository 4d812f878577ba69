// Stand-in for the youtubedl-android library (io.github.junkfood02.youtubedl-android), whose
// bundled Python is built for Android and cannot run here. It keeps only the members the app calls
// and runs the machine's own `yt-dlp` as a process, reporting progress from its output lines.
package com.yausername.youtubedl_android

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class YoutubeDL private constructor() {

    class CanceledException : Exception()

    private val processes = ConcurrentHashMap<String, Process>()
    private val destroyed: MutableSet<Process> = ConcurrentHashMap.newKeySet()

    /** Checks that the engine can run; the real library unpacks its Python here. */
    fun init(context: Context) {
        runCatching { ProcessBuilder(BINARY, "--version").start().waitFor() }
            .onFailure { throw YoutubeDLException("yt-dlp is not installed", it) }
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
        val command = listOf(BINARY) + request.buildCommand()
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
        ProcessBuilder(BINARY, "--version").start().inputStream.bufferedReader().readText().trim()
    }.getOrNull()

    /** Stops the run started under [id]; false when none runs. */
    fun destroyProcessById(id: String): Boolean {
        val process = processes.remove(id) ?: return false
        destroyed.add(process)
        process.descendants().forEach { it.destroy() }
        process.destroy()
        return true
    }

    companion object {
        private const val BINARY = "yt-dlp"
        private val PROGRESS = Regex("""\[download\]\s+([\d.]+)%.*?ETA\s+([\d:]+|Unknown)""")
        private val instance = YoutubeDL()

        @JvmStatic
        fun getInstance(): YoutubeDL = instance
    }
}
