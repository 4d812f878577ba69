package com.syneza.android.ui.screens.download

import android.content.ClipData
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.syneza.android.HazelApp
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.DownloadHistoryRepository
import com.syneza.android.data.HistoryEntry
import com.syneza.android.data.SearchHistoryRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadState
import com.syneza.android.download.DownloadViewModel
import com.syneza.android.download.DownloadViewModelHolder
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HomeScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<HazelApp>()

    @Before
    fun setUp() = runBlocking<Unit> {
        app.dataStore.edit { it.clear() }
        SettingsRepository.setGuideSeen(app)
        DownloadViewModelHolder.get()._state.value = DownloadState()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun shows(text: String, seconds: Long = 60) =
        compose.waitUntil(seconds * 1000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun search(vararg names: String) {
        compose.onNodeWithText("Search or paste links").performClick()
        names.forEach { TestMedia.publish(it) }
        compose.onNode(hasSetTextAction()).performTextInput(names.joinToString(" ") { TestMedia.url(it) })
        compose.onNodeWithContentDescription("Search").performClick()
    }

    @Test
    fun typedOrPastedLinksShowTheirCards() {
        search()
        compose.onNodeWithText("Links").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        search("a1.mp4", "a2.mp4")
        shows("a1")
        shows("a2")
        TestMedia.publish("a3.mp4")
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", TestMedia.url("a3.mp4")))
        compose.onNodeWithContentDescription("Paste").performClick()
        shows("a3")
    }

    @Test
    fun theFormatSheetDownloadsTheChosenFormatWithItsOptions() {
        search("f1.mp4")
        shows("f1")
        compose.onAllNodesWithText("f1").onFirst().performClick()
        compose.onNodeWithText("Audio").performClick()
        compose.onNodeWithText("File name").performClick()
        compose.onNode(hasSetTextAction() and hasText("%(title)s.%(ext)s")).performTextReplacement("%(title)s-x.%(ext)s")
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("Download").performClick()
        shows("Saved", 120)
        assertTrue(File(DownloadViewModel.defaultDownloadDir(app), "f1-x.m4a").isFile)
    }

    @Test
    fun searchHistoryRefetchesForgetsAndClearsAndIncognitoKeepsNone() {
        search("h1.mp4")
        shows("h1")
        DownloadViewModelHolder.get().clearResults()
        compose.onNodeWithText("Search or paste links").performClick()
        compose.onNodeWithText(TestMedia.url("h1.mp4")).performClick()
        shows("h1")
        search("h2.mp4")
        shows("h2")
        compose.onNodeWithText("Search or paste links").performClick()
        compose.onAllNodesWithContentDescription("Forget").onFirst().performClick()
        compose.waitUntil { compose.onAllNodesWithText(TestMedia.url("h2.mp4")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText("Clear history").performClick()
        compose.onNodeWithText("Clear history").performClick()
        shows("No searches yet")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription("Incognito off").performClick()
        shows("Incognito is on")
        search("h3.mp4")
        shows("h3")
        assertEquals(emptyList<String>(), runBlocking { SearchHistoryRepository.getEntries(app).first() })
    }

    @Test
    fun aDownloadedLinkAsksBeforeItIsReadAgain() {
        val file = File(app.filesDir, "d1.mp4").apply { writeText("media") }
        val url = TestMedia.url("d1.mp4")
        runBlocking {
            DownloadHistoryRepository.record(app, HistoryEntry(1, url, "d1", "", null, 2, file.name, Uri.fromFile(file).toString(), file.path, true, 5, 0))
        }
        search("d1.mp4")
        shows("Already downloaded")
        compose.onNodeWithText("Download again").performClick()
        shows("d1")
    }

    @Test
    fun theGuideShowsOnFirstStartOnly() {
        runBlocking { app.dataStore.edit { it.clear() } }
        shows("Paste a link")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Pick a format").assertExists()
        compose.onNodeWithText("Skip").performClick()
        shows("Search or paste links")
        compose.activityRule.scenario.recreate()
        shows("Search or paste links")
        compose.onNodeWithText("Next").assertDoesNotExist()
    }
}
