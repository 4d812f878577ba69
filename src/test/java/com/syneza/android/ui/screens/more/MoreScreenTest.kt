/*
 * Drives the More tab's sub-screens from MainActivity and checks what each control stores by
 * reading it back through SettingsRepository's flows. The datastore is cleared before each test.
 * Native graphics mode makes captureToImage return real pixels, which the colour test samples. The
 * temporary-files test writes files into the cache dir, checks the sizes shown, then clears them
 * in two steps.
 */
package com.syneza.android.ui.screens.more

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import com.syneza.android.MainActivity
import com.syneza.android.data.SettingsRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.FetchMode
import com.syneza.android.download.InfoCache
import com.syneza.android.download.MediaInfo
import com.syneza.android.download.extractor.ListingSource
import com.syneza.android.ui.theme.accentColors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The More tab's jobs, from MainActivity; what the engine reads is checked through SettingsRepository. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoreScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val context: Context get() = compose.activity

    @Before
    fun clearSettings() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    /**
     * Runs a SettingsRepository getter given as a receiver lambda and takes its current value;
     * stored { getWifiOnly(it) } reads SettingsRepository.getWifiOnly(context).first().
     */
    private fun <T> stored(read: SettingsRepository.(Context) -> Flow<T>): T = runBlocking { SettingsRepository.read(context).first() }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun open(row: String) {
        compose.onNodeWithText("More").performClick()
        click(row)
    }

    @Test
    fun downloadFolderWifiOnlyAndSpeedLimitAreStored() {
        open("Downloads")
        click("Download folder")
        val activity = shadowOf(compose.activity)
        // Picks up the folder picker the screen launched for a result.
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Movies/Hazel")
        // Answers the picker as the system would, with RESULT_OK and the tree URI as data.
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        click("Wi-Fi only")
        compose.onNode(hasSetTextAction()).performTextInput("2M")
        // Both writes are asynchronous; the label "Movies/Hazel" is the document id
        // "primary:Movies/Hazel" without its "primary:" part.
        compose.waitUntil(5_000) { stored { getSpeedLimit(it) } == "2M" && stored { getDownloadTreeLabel(it) } == "Movies/Hazel" }
        compose.onNodeWithText("Movies/Hazel").assertIsDisplayed()
        assertEquals(tree.toString(), stored { getDownloadTreeUri(it) })
        assertTrue(stored { getWifiOnly(it) })
    }

    @Test
    fun darkThemeAndAccentChangeTheColours() {
        open("Appearance")
        // The checked switch's track is drawn in the theme's primary (accent) colour.
        fun trackColour() = compose.onNode(isToggleable()).captureToImage().asAndroidBitmap().let { it.getPixel(it.width / 4, it.height / 2) }
        click("Dark theme")
        // With no accent chosen, the track must use the dark variant of the first accent in
        // accentColors.
        compose.waitUntil(5_000) { trackColour() == accentColors.first().dark.toArgb() }
        click("Accent colour")
        compose.onNodeWithText("Green").performClick()
        compose.onNodeWithText("Close").performClick()
        compose.waitUntil(5_000) { trackColour() == accentColors.first { it.name == "Green" }.dark.toArgb() }
        // Dark theme and accent are checked together, as stored values, after the colour checks.
        assertEquals(listOf(true, "Green"), listOf(stored { getDarkTheme(it) }, stored { getAccentColor(it) }))
    }

    @Test
    fun pickedLanguageBecomesTheAppLocale() {
        open("Language")
        // Only the languages the app has strings for are listed.
        compose.onNodeWithText("Deutsch").assertDoesNotExist()
        compose.onNodeWithText("English").performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.onNodeWithText("Language changed").assertIsDisplayed()
        // Applying goes through the platform LocaleManager, so the app's locale list reads just
        // "en".
        assertEquals("en", context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
    }

    @Test
    fun fetchModeIpv4AndListingSourceAreStored() {
        open("Link reading")
        click("yt-dlp")
        click("Fast")
        click("Use IPv4 only")
        compose.waitUntil(5_000) {
            // All three writes must land before the wait ends.
            stored { getListingSource(it) } == ListingSource.YTDLP && stored { getFetchMode(it) } == FetchMode.FAST && stored { getForceIpv4(it) }
        }
    }

    @Test
    fun instantSettingsAreStored() {
        open("Hazel Instant")
        click("Audio only")
        click("720p")
        click("Audio language")
        // The audio language dialog holds the only text field on screen.
        compose.onNode(hasSetTextAction()).performTextInput("de")
        compose.onNodeWithText("Save").performClick()
        click("SponsorBlock")
        compose.onNodeWithText("Switch").performClick()
        // Waits until no row reads "Off", the sign the SponsorBlock switch took effect before
        // Chapters is opened.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Off").fetchSemanticsNodes().isEmpty() }
        click("Chapters")
        compose.onNodeWithText("Split by chapter").performClick()
        compose.onNodeWithText("Done").performClick()
        compose.waitUntil(5_000) { stored { getInstantOptions(it) }.splitChapters }
        assertFalse(stored { getQuickIsVideo(it) })
        assertEquals(720, stored { getQuickMaxHeight(it) })
        assertEquals("de", stored { getInstantAudioLanguage(it) })
        // Compares the whole stored options with the defaults plus just these two flags, so any
        // other field these steps changed would fail.
        assertEquals(DownloadOptions(splitChapters = true, sponsorBlock = true), stored { getInstantOptions(it) })
    }

    @Test
    fun temporaryFilesShowSizesAndClear() {
        // 2048 bytes shows as "2.0 KB" and 3072 as "3.0 KB", sizes in units of 1024 bytes.
        val partial = File(context.cacheDir, "downloads/part.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val linkData = File(context.cacheDir, "info/a.json").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3072)) }
        open("Temporary files")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("2.0 KB").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("3.0 KB").assertIsDisplayed()
        click("Partial downloads")
        compose.onNodeWithText("Unfinished downloads will start again", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Clear").performClick()
        compose.waitUntil(5_000) { !partial.exists() }
        // Clearing partial downloads removes only the downloads folder; the link data stays.
        assertTrue(linkData.exists())
        // Puts an entry into InfoCache so the test can check that "Clear everything" drops it too.
        InfoCache.put("link", "{}", MediaInfo("link", "", "", null, 0, emptyList(), emptyList()))
        click("Clear everything")
        // Both the row and the dialog's button read "Clear everything"; this picks the one inside
        // the dialog.
        compose.onNode(hasText("Clear everything") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(5_000) { !linkData.exists() }
        assertNull(InfoCache.infoJsonFor("link"))
    }
}
