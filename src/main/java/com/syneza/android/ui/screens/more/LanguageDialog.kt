/*
 * Lets the user pick the app's language from the locales listed in res/xml/locales_config, or
 * follow the system. The choice is held as a language-tag string, with "" for the system row,
 * until confirmed, then applied as the app's locale list through LocaleManager, after which the
 * same composable shows a confirmation instead. Both the choice and the confirmation flag are kept
 * in rememberSaveable, so they survive recreation.
 */
package com.syneza.android.ui.screens.more

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.ui.components.RadioRow
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

/** The language tags that res/xml/locales_config lists. */
private fun listedLanguages(context: Context): List<String> {
    val parser = context.resources.getXml(R.xml.locales_config)
    val tags = mutableListOf<String>()
    // Walks the whole XML event stream and keeps the name of every locale element in file order,
    // which is the order the dialog lists them.
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locale") {
            // The attribute is read in the Android namespace, so only android:name is picked up.
            tags += parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
        }
    }
    return tags
}

/**
 * Picks the app's language: the system's ("" tag) or a listed one, applied through LocaleManager
 * (API 33+) as the app's locale; then says that it changed.
 */
@Composable
internal fun LanguageDialog(onDismiss: () -> Unit) {
    val s = ComposableSingletonsLanguageDialog
    val context = LocalContext.current
    val localeManager = context.getSystemService(LocaleManager::class.java)!!
    // Starts from the app's current locales as tags; with none set, the empty list gives an empty
    // string, which matches the system row.
    var chosen by rememberSaveable { mutableStateOf(localeManager.applicationLocales.toLanguageTags()) }
    var changed by rememberSaveable { mutableStateOf(false) }
    // Once a choice is applied, the chooser is replaced by the confirmation; the return keeps both
    // from composing.
    if (changed) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = s.changedTitle,
            text = s.changedBody,
            confirmButton = { TextButton(onClick = onDismiss, content = s.changedOkLabel) },
        )
        return
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.language_title)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Confirming "" passes an empty locale list to LocaleManager, which clears the
                // app's own locale so the system language applies.
                RadioRow(stringResource(R.string.language_system), stringResource(R.string.language_system_description), chosen == "") { chosen = "" }
                listedLanguages(context).forEach { tag ->
                    val locale = Locale.forLanguageTag(tag)
                    // Each language is named in its own locale, so a tag such as "de" shows
                    // "Deutsch" whatever the current language is; tapping a row only changes
                    // chosen until confirm.
                    RadioRow(locale.getDisplayName(locale), null, chosen == tag) { chosen = tag }
                }
            }
        },
        confirmButton = {
            Surface(
                onClick = {
                    localeManager.applicationLocales = LocaleList.forLanguageTags(chosen)
                    changed = true
                },
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.primary,
                content = s.confirmLabel,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = s.cancelLabel) },
    )
}
