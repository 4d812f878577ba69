/*
 * Exercises the Cookies screen reached from More: adding, editing, toggling and deleting an entry;
 * importing from the clipboard and from a picked file; exporting; signing in through
 * CookieWebViewActivity; and sending imported cookies with a download. Checks read stored state
 * through CookieRepository flows or the latest toast, and poll until they hold because saves land
 * asynchronously. Each test starts from cleared preferences and ends by waiting for any test media
 * run to finish.
 */
package com.syneza.android.ui.screens.cookies

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.CookieManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import com.syneza.android.MainActivity
import com.syneza.android.TestMedia
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.dataStore
import com.syneza.android.download.BatchState
import com.syneza.android.download.DownloadViewModelHolder
import com.syneza.android.download.startDirect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The Cookies screen's jobs, from MainActivity → More → Cookies. */
@RunWith(RobolectricTestRunner::class)
class CookiesScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val context: Context get() = compose.activity
    /**
     * One cookie in the Netscape cookies.txt layout, with tab-separated domain, subdomain flag,
     * path, secure flag, expiry, name and value; the import checks reuse it with other domains.
     */
    private val line = "example.com\tFALSE\t/\tFALSE\t0\tsid\tabc"

    @After
    fun runEnds() = TestMedia.runEnds()

    @Before
    fun openCookies() {
        runBlocking { context.dataStore.edit { it.clear() } }
        click("More")
        compose.onNodeWithText("Cookies").performScrollTo().performClick()
    }

    /**
     * Each read takes the first value the repository flow emits, so it reflects what is stored at
     * that moment; until repeats the read until the check holds.
     */
    private fun entries() = runBlocking { CookieRepository.getEntries(context).first() }
    private fun useCookies() = runBlocking { CookieRepository.getUseCookies(context).first() }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Text fields are picked by their order on screen; in the entry editor the tests put the title
     * in 0, the site link in 1 and the cookie text in 2.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]
    private fun until(check: () -> Boolean) = compose.waitUntil(10_000, check)
    private fun clip(text: String) =
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", text))

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("More options").performClick()
        click(item)
    }

    @Test
    fun entryIsAddedEditedToggledAndDeleted() {
        // The switch is flipped on and then off, and each flip is awaited in storage, so both
        // directions are checked.
        click("Use cookies")
        until { useCookies() }
        click("Use cookies")
        until { !useCookies() }
        click("New")
        field(0).performTextInput("Example")
        field(1).performTextInput("https://example.com")
        field(2).performTextInput(line)
        click("Save")
        until { entries().map { it.title to it.content } == listOf("Example" to line) }
        click("Example")
        field(0).performTextReplacement("Example 2")
        click("Save")
        until { entries().single().title == "Example 2" }
        compose.onNodeWithContentDescription("Use cookies").performClick()
        until { ShadowToast.getTextOfLatestToast() == "The next download uses the cookies of Example 2" }
        // The second toggleable node is the entry's own switch, as the wait on its enabled flag
        // shows; once the entry is disabled, using it brings the could-not-be-loaded toast.
        compose.onAllNodes(isToggleable())[1].performClick()
        until { !entries().single().enabled }
        compose.onNodeWithContentDescription("Use cookies").performClick()
        until { ShadowToast.getTextOfLatestToast() == "These cookies could not be loaded" }
        compose.onNodeWithContentDescription("Delete").performClick()
        click("Delete")
        until { entries().isEmpty() }
    }

    @Test
    fun cookiesAreImportedExportedAndAllDeleted() {
        clip("")
        menu("Import")
        until { ShadowToast.getTextOfLatestToast() == "The clipboard holds no cookie data" }
        // Two lines, with the second moved to example.org, import as two separate entries.
        clip("$line\n${line.replace("example.com", "example.org")}")
        menu("Import")
        until { entries().size == 2 }
        val file = Uri.parse("content://test/cookies.txt")
        // The content resolver serves a third line, for example.net, from this Uri when the picked
        // file is read.
        shadowOf(context.contentResolver).registerInputStream(file, line.replace("example.com", "example.net").byteInputStream())
        click("Open file")
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        until { entries().size == 3 }
        menu("Export")
        until { ShadowToast.getTextOfLatestToast() == "Cookies copied to the clipboard" }
        // Export must copy the stored cookie file's text unchanged, with all three imported
        // cookies in it.
        assertEquals(CookieRepository.cookieFile(context).readText(), readClipboard(context))
        assertEquals(3, readClipboard(context).lines().count { it.endsWith("sid\tabc") })
        menu("Delete all")
        click("Delete all")
        until { entries().isEmpty() }
    }

    @Test
    fun signingInStoresTheSitesCookies() {
        click("New")
        field(1).performTextInput("https://example.org/login")
        click("Sign in")
        val signIn = shadowOf(compose.activity).nextStartedActivity
        // The cookie is put in the platform CookieManager before the sign-in activity is built
        // from the captured intent, as a page would set it during sign-in.
        CookieManager.getInstance().setCookie("https://example.org", "sid=abc")
        Robolectric.buildActivity(CookieWebViewActivity::class.java, signIn).setup()
        click("Done")
        // A cookie taken from the browser is stored with a leading dot on the domain and TRUE for
        // subdomains, unlike the typed line.
        until { entries().singleOrNull()?.content == ".example.org\tTRUE\t/\tFALSE\t0\tsid\tabc" }
    }

    @Test
    fun aDownloadSendsTheCookiesOfItsSite() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
        TestMedia.publish("cookie.mp4")
        val url = TestMedia.url("cookie.mp4")
        // Two cookies for the local test server's host; the #HttpOnly_ prefix marks an HttpOnly
        // cookie in the Netscape format, and that cookie must still be imported.
        clip("127.0.0.1\tFALSE\t/\tFALSE\t0\tsid\tlocal\n#HttpOnly_127.0.0.1\tFALSE\t/\tFALSE\t0\tsession\tkey")
        menu("Import")
        until { entries().size == 2 }
        val model = DownloadViewModelHolder.get()
        model.startDirect(context, url, "Test")
        compose.waitUntil(60_000) { model.state.value.batch.any { it.url == url && it.state == BatchState.DONE } }
        // The Cookie header joins pairs with a semicolon and a space; comparing as a set checks
        // that both cookies are sent, in any order.
        assertEquals(setOf("sid=local", "session=key"), TestMedia.lastCookie!!.split("; ").toSet())
    }
}
