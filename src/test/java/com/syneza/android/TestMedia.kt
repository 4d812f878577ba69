/*
 * A test fixture that makes small media files with the ffmpeg command on first use and serves them
 * over HTTP on a loopback port. dir is created lazily before server, and url touches both, so the
 * first url call runs ffmpeg and starts the server. The handler counts requests per path and keeps
 * the last Cookie header for tests to inspect. publish adds files that later requests find.
 * resetFileProvider and runEnds handle state shared between Robolectric tests.
 */
package com.syneza.android

import com.sun.net.httpserver.HttpServer
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.DownloadViewModelHolder
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Media made with ffmpeg and served from 127.0.0.1, so yt-dlp reads real links offline:
 * `clip.mp4` (2 s, video and audio), `clip2.mp4`, `clip3.mp4`, `long.mp4` (30 s) and `broken.mp4` (not media).
 */
object TestMedia {
    /**
     * This runs once per test JVM. The ffmpeg command must be on the PATH, and waitFor blocks
     * until each file is written.
     */
    private val dir: File by lazy {
        Files.createTempDirectory("media").toFile().also { dir ->
            fun make(name: String, seconds: Int) = ProcessBuilder(
                "ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=duration=$seconds", "-c:v", "libx264", "-c:a", "aac", "-shortest", File(dir, name).path,
            ).inheritIO().start().waitFor()
            // clip2 and clip3 are byte copies of clip, so they differ only by name, which the
            // tests read back as titles.
            make("clip.mp4", 2)
            File(dir, "clip.mp4").copyTo(File(dir, "clip2.mp4"))
            File(dir, "clip.mp4").copyTo(File(dir, "clip3.mp4"))
            // The 30 s clip gives a download long enough to pause under a speed limit.
            make("long.mp4", 30)
            // broken.mp4 is plain text under a .mp4 name.
            File(dir, "broken.mp4").writeText("not media")
        }
    }

    private val server: HttpServer by lazy {
        // Port 0 lets the system choose a free port, which url reads back from server.address.
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                lastCookie = exchange.requestHeaders.getFirst("Cookie")
                // merge stores 1 on a path's first request and adds 1 on each later one.
                requests.merge(exchange.requestURI.path, 1, Int::plus)
                val file = File(dir, exchange.requestURI.path.removePrefix("/"))
                // A missing file gets 404 with no body (-1). The download tests find this "404" in
                // the model's error text.
                if (!file.isFile) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    // Every file other than .smil is labelled video/mp4, including broken.mp4.
                    exchange.responseHeaders.add("Content-Type", if (file.extension == "smil") "application/smil+xml" else "video/mp4")
                    exchange.sendResponseHeaders(200, file.length())
                    // Write errors, such as a client closing early, are swallowed so the exchange
                    // below is still closed.
                    runCatching { exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } } }
                }
                exchange.close()
            }
            start()
        }
    }

    /** How often each path was asked for. */
    val requests = java.util.concurrent.ConcurrentHashMap<String, Int>()

    /** The Cookie header of the last request (null: none). */
    @Volatile var lastCookie: String? = null

    /**
     * dir.let forces the files to exist before the server can be asked for them.
     */
    fun url(name: String): String = dir.let { "http://127.0.0.1:${server.address.port}/$name" }

    /** The served file itself, to hand to a picker. */
    fun file(name: String): File = File(dir, name)

    /** Serves a copy of `clip.mp4` under [name] from now on. */
    fun publish(name: String) {
        // overwrite = true lets a test publish a name later, as "late.mp4" is published after a
        // first 404.
        File(dir, "clip.mp4").copyTo(File(dir, name), overwrite = true)
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, taken from the first test's
     * app; every Robolectric test has its own folders, so a test that shares files starts without it.
     */
    fun resetFileProvider() {
        // Reads the private static sCache field of FileProvider by reflection. Clearing it makes
        // the next getUriForFile rebuild its folders from the current test's app.
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Waits for [model]'s download run to end. Its last step stops the app's service, which throws
     * once the test's app is torn down, so no test ends while a run goes on.
     */
    fun runEnds(model: DownloadViewModel = DownloadViewModelHolder.get()) {
        // Waits up to 120 s for isDownloading to be false. A longer run fails the test with
        // TimeoutCancellationException.
        runBlocking { withTimeout(120_000) { model.state.first { !it.isDownloading } } }
    }
}
