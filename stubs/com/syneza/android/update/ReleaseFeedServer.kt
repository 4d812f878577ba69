// Stand-in for the release feeds of the app and of its yt-dlp engine, servers that cannot be had
// here: a small HTTP server on this machine's loopback address that serves the release files it is
// given (each channel's feed JSON, the app's APK, yt-dlp's release file). The "update feed url"
// setting (SettingsRepository.UPDATE_FEED_URL_KEY) points the app at [url].
package com.syneza.android.update

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class ReleaseFeedServer : AutoCloseable {
    private val files = ConcurrentHashMap<String, ByteArray>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = files[exchange.requestURI.path.removePrefix("/")]
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        start()
    }

    /** The feed's address, e.g. to store as the update feed url. */
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    /** Serves [bytes] at [path] (such as "hazel/stable.json" or "hazel.apk") from now on. */
    fun serve(path: String, bytes: ByteArray) {
        files[path] = bytes
    }

    override fun close() = server.stop(0)
}
