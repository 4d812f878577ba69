package com.syneza.android.ui.screens.cookies

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.syneza.android.R

// Shared composable lambdas for the cookie WebView screen.
object ComposableSingletonsCookieWebViewActivity {
    // Close icon of the WebView top bar.
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.cookie_webview_close)
        )
    }
}
