/*
 * One Robolectric test of SettingsRepository. After the DataStore is cleared, each getter's first
 * value must equal its default. Values written through the setters, or directly inside a store
 * edit, must then read back unchanged.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.edit
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.FetchMode
import com.syneza.android.download.extractor.ListingSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A short alias that keeps the long getter lists readable.
     */
    private val s = SettingsRepository

    @Test
    fun settingsStartAtTheirDefaultsAndRoundTrip() = runBlocking {
        // Cleared first so values left by earlier tests cannot change the defaults seen here.
        context.dataStore.edit { it.clear() }
        // The lists are compared in order, so each expected value must stay at its getter's
        // position. For example, dark theme defaults to null, quick max height to 0 and speed
        // limit to "".
        assertEquals(
            listOf("White", null, "", FetchMode.BALANCED, false, false, "", DownloadOptions(), ListingSource.NEWPIPE, true, 0, "", false),
            listOf(
                s.getAccentColor(context), s.getDarkTheme(context), s.getDownloadTreeUri(context), s.getFetchMode(context),
                s.getForceIpv4(context), s.getIncognito(context), s.getInstantAudioLanguage(context), s.getInstantOptions(context),
                s.getListingSource(context), s.getQuickIsVideo(context), s.getQuickMaxHeight(context), s.getSpeedLimit(context),
                s.getWifiOnly(context),
            ).map { it.first() },
        )
        val options = DownloadOptions(videoContainer = "mkv", embedThumbnail = true)
        s.setFetchMode(context, FetchMode.FAST)
        s.setForceIpv4(context, true)
        s.setListingSource(context, ListingSource.YTDLP)
        s.setQuickIsVideo(context, false)
        s.setQuickMaxHeight(context, 720)
        s.setInstantAudioLanguage(context, "de")
        s.setDownloadOptions(context, options)
        s.setGuideSeen(context)
        s.setDownloadTree(context, "content://tree/1", "Movies")
        // One edit block applies incognito, speed limit and instant options through helpers that
        // take the mutable preferences. " 2M " reading back as "2M" shows that the speed limit is
        // stored trimmed.
        context.dataStore.edit { setIncognito(it, true); applySpeedLimit(it, " 2M "); applyInstantOptions(it, options) }
        // DownloadOptionsFlow, GuideSeenFlow and DownloadTreeLabelFlow read directly from
        // dataStore.data. setDownloadTree stored both the uri and the label "Movies".
        assertEquals(
            listOf(FetchMode.FAST, true, ListingSource.YTDLP, false, 720, "de", options, true, "content://tree/1", "Movies", true, "2M", options),
            listOf(
                s.getFetchMode(context), s.getForceIpv4(context), s.getListingSource(context), s.getQuickIsVideo(context),
                s.getQuickMaxHeight(context), s.getInstantAudioLanguage(context), DownloadOptionsFlow(context.dataStore.data),
                GuideSeenFlow(context.dataStore.data), s.getDownloadTreeUri(context), DownloadTreeLabelFlow(context.dataStore.data),
                s.getIncognito(context), s.getSpeedLimit(context), s.getInstantOptions(context),
            ).map { it.first() },
        )
        // clearDownloadTree resets the tree uri to "".
        s.clearDownloadTree(context)
        assertEquals("", s.getDownloadTreeUri(context).first())
    }
}
