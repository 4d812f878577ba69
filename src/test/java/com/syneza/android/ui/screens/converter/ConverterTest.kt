/*
 * Drives the Converter screen through MainActivity in Robolectric. Each test opens the screen from
 * More, picks a test media file by answering the picker intent, and then waits on visible text for
 * the conversion to finish or fail. One test converts to FLAC under a typed name and checks the
 * saved file with ffprobe. The other feeds a broken file and checks that Dismiss clears the error.
 */
package com.syneza.android.ui.screens.converter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConverterTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openConverter() {
        // Stored preferences are wiped before navigating, so settings left by an earlier test
        // cannot change what the screen shows.
        runBlocking { compose.activity.dataStore.edit { it.clear() } }
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Converter").performScrollTo().performClick()
    }

    /**
     * Taps the picker button, takes the intent it started for a result, and answers that intent
     * with RESULT_OK and a file Uri for the named test media, as a user's pick would.
     */
    private fun choose(name: String) {
        compose.onNodeWithText("Choose a video").performClick()
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(TestMedia.file(name))))
    }

    private fun waitFor(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun convertsAVideoToAudioUnderAChosenName() {
        choose("clip.mp4")
        compose.onNodeWithText("Convert to").performScrollTo().performClick()
        compose.onNodeWithText("FLAC").performClick()
        // onNode needs exactly one matching node, so the name field must be the only text field on
        // the screen; it is cleared before the new name is typed.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("My tune")
        compose.onNodeWithText("Convert").performScrollTo().performClick()
        waitFor("My tune.flac")
        val saved = File(DownloadViewModel.defaultDownloadDir(compose.activity), "My tune.flac")
        // With csv=p=0, ffprobe prints one codec_type per stream, so output that trims to just
        // audio means the file has a single stream and that stream is audio.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", saved.path).start()
        assertEquals("audio", probe.inputStream.bufferedReader().readText().trim())
        compose.onNodeWithText("Convert another").performScrollTo().performClick()
        waitFor("Choose a video")
    }

    @Test
    fun aBrokenVideoEndsInAnErrorThatDismissClears() {
        choose("broken.mp4")
        compose.onNodeWithText("Convert").performScrollTo().performClick()
        waitFor("Conversion failed")
        compose.onNodeWithText("Dismiss").performScrollTo().performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Conversion failed").fetchSemanticsNodes().isEmpty() }
    }
}
