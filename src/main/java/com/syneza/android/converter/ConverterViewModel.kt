package com.syneza.android.converter

import android.content.Context
import android.net.Uri
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.screens.cookies.queryFileName
import com.syneza.android.util.MediaStoreHelper
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Turns a video the user picks into an audio file: the engine (yt-dlp, reading the copied file
 * through a file link) extracts the sound with ffmpeg, and the result is saved like a download.
 */
class ConverterViewModel {

    data class State(
        val source: Uri? = null,
        val sourceName: String = "",
        val format: String = COMMON_FORMATS.first(),
        val outputName: String = "",
        val isConverting: Boolean = false,
        val progress: Float = 0f,
        val status: String = "",
        val savedName: String = "",
        val savedTo: String = "",
        /** The folder tree the file was saved into; null for the app's own folder. */
        val savedTree: Uri? = null,
        val error: String? = null,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun setSource(context: Context, uri: Uri) {
        val name = queryFileName(context, uri) ?: uri.lastPathSegment.orEmpty()
        _state.value = _state.value.copy(source = uri, sourceName = name, outputName = name.substringBeforeLast('.'))
    }

    fun setFormat(format: String) {
        _state.value = _state.value.copy(format = format)
    }

    fun setOutputName(name: String) {
        _state.value = _state.value.copy(outputName = name)
    }

    fun dismissError() {
        _state.value = _state.value.copy(error = null)
    }

    fun resetState() {
        _state.value = State()
    }

    /** Converts the chosen video into [State.format] under [State.outputName]. */
    fun convert(context: Context) {
        val current = _state.value
        val source = current.source ?: return
        _state.value = current.copy(isConverting = true, progress = 0f, status = "", error = null)
        scope.launch {
            val work = File(context.cacheDir, "conversions").apply { deleteRecursively(); mkdirs() }
            runCatching {
                val input = File(work, "input." + current.sourceName.substringAfterLast('.', "mp4"))
                context.contentResolver.openInputStream(source)!!.use { inp -> input.outputStream().use { inp.copyTo(it) } }
                val name = current.outputName.replace(Regex("""[\\/:*?"<>|%]"""), "_").ifBlank { "audio" }
                val request = YoutubeDLRequest("file://" + input.absolutePath)
                    .addOption("--enable-file-urls")
                    .addOption("--newline")
                    .addOption("-x")
                    .addOption("--audio-format", current.format)
                    .addOption("-o", File(work, "$name.%(ext)s").absolutePath)
                YoutubeDL.getInstance().execute(request, "hazel_convert") { percent, _, line ->
                    _state.value = _state.value.copy(progress = percent / 100f, status = line.trim())
                }
                val output = work.listFiles { f -> f.name.startsWith("$name.") }!!.single()
                val tree = SettingsRepository.getDownloadTreeUri(context).first()
                val (_, path) = MediaStoreHelper.saveFinished(context, tree, output)
                Triple(output.name, path.substringBeforeLast('/'), tree.takeIf { it.isNotBlank() }?.let { Uri.parse(it) })
            }.onSuccess { (savedName, savedTo, tree) ->
                _state.value = _state.value.copy(isConverting = false, progress = 1f, savedName = savedName, savedTo = savedTo, savedTree = tree)
            }.onFailure { e ->
                _state.value = _state.value.copy(isConverting = false, error = e.message ?: e.toString())
            }
            work.deleteRecursively()
        }
    }

    companion object {
        val COMMON_FORMATS = listOf("mp3", "m4a", "opus", "flac", "wav")
        val OTHER_FORMATS = listOf("aac", "alac", "vorbis")
    }
}
