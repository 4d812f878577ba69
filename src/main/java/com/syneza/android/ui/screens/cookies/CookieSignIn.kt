/*
 * Shows a site's sign-in page in a WebView inside a themed Compose screen, then turns the
 * WebView's cookies for that url into Netscape cookie lines saved as a CookieEntry. The entry's
 * id, url and title come as intent extras from the companion's intent builder, and Done saves
 * under that same id. The theme follows the app's accent and dark-mode settings while the page is
 * open.
 */
package com.syneza.android.ui.screens.cookies

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.syneza.android.R
import com.syneza.android.data.CookieEntry
import com.syneza.android.data.CookieRepository
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.theme.HazelTheme
import com.syneza.android.ui.theme.accentColors
import kotlinx.coroutines.launch

/** Sign-in page of a cookie entry's site; Done stores the site's cookies from the web view as the entry's Netscape lines. */
class CookieWebViewActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url extra becomes an empty string rather than null.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        setContent {
            // Both settings use their initial values until the flows emit; a null dark theme goes
            // to HazelTheme as it is.
            val accentName by SettingsRepository.getAccentColor(this).collectAsState(accentColors.first().name)
            val darkTheme by SettingsRepository.getDarkTheme(this).collectAsState(null)
            // Saving runs in this scope, which is cancelled when the activity's composition
            // leaves.
            val scope = rememberCoroutineScope()
            HazelTheme(accentName, darkTheme) {
                Column(Modifier.fillMaxSize()) {
                    // Done launches saveCookies, which finishes the activity only when it found
                    // cookies to save.
                    TopAppBar(
                        title = { Text(Uri.parse(url).host.orEmpty(), maxLines = 1) },
                        navigationIcon = { IconButton(::finish, content = ComposableSingletonsCookieWebViewActivity.closeIcon) },
                        actions = { TextButton({ scope.launch { saveCookies(url) } }) { Text(stringResource(R.string.cookie_webview_done)) } },
                    )
                    // The factory builds the WebView once. JavaScript and DOM storage are turned
                    // on for sign-in pages, and a plain WebViewClient keeps navigation inside the
                    // view instead of handing links to a browser.
                    AndroidView({
                        WebView(it).apply {
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            webViewClient = WebViewClient()
                            loadUrl(url)
                        }
                    }, Modifier.fillMaxSize())
                }
            }
        }
    }

    /** The cookies the web view holds for [url], one Netscape line each (session cookies, for the host and its subdomains). */
    private suspend fun saveCookies(url: String) {
        // CookieManager returns all cookies for the url as one "name=value; name2=value2" string,
        // or null when there are none.
        val cookies = CookieManager.getInstance().getCookie(url)
        // With no cookies it only shows a toast, and the activity stays open.
        if (cookies.isNullOrBlank()) return toast(this, getString(R.string.cookie_webview_no_cookies))
        val host = Uri.parse(url).host.orEmpty()
        // Parts with no '=' are dropped. Each name=value becomes one tab-separated line: domain
        // .host, subdomains TRUE, path /, secure FALSE, expiry 0. The split is at the first '=',
        // so sid=a=b gives the name sid and the value a=b.
        val lines = cookies.split(';').map { it.trim() }.filter { '=' in it }
            .joinToString("\n") { ".$host\tTRUE\t/\tFALSE\t0\t${it.substringBefore('=')}\t${it.substringAfter('=')}" }
        // A blank title falls back to the host.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifBlank { host }
        // Without an id extra, the current time in milliseconds becomes the id.
        CookieRepository.upsert(this, CookieEntry(intent.getLongExtra(EXTRA_ID, System.currentTimeMillis()), url, title, lines, true))
        // Closes only after the upsert has returned.
        finish()
    }

    /**
     * The extra keys are private, so callers build the intent through intent().
     */
    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /** Opens the sign-in page of [entry]'s URL; Done saves into that entry (same id). */
        fun intent(context: Context, entry: CookieEntry): Intent = Intent(context, CookieWebViewActivity::class.java)
            .putExtra(EXTRA_ID, entry.id).putExtra(EXTRA_URL, entry.url).putExtra(EXTRA_TITLE, entry.title)
    }
}
