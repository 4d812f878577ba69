package com.syneza.android.ui.screens.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.data.SettingsRepository
import com.syneza.android.ui.screens.converter.ConverterScreen
import com.syneza.android.ui.screens.cookies.CookiesScreen

/** The screens the More list opens inside the tab; null is the list itself. */
internal enum class MoreDestination { DOWNLOADS, APPEARANCE, COOKIES, LINK_READING, INSTANT, TEMPORARY_FILES, CONVERTER, UPDATE, SUPPORT }

/** The More tab: the settings list, or the screen one of its rows opened (back returns to the list). */
@Composable
fun MoreScreen() {
    var destination by rememberSaveable { mutableStateOf<MoreDestination?>(null) }
    var languageDialog by rememberSaveable { mutableStateOf(false) }
    val back = { destination = null }
    when (destination) {
        null -> MoreList(open = { destination = it }, openLanguage = { languageDialog = true })
        MoreDestination.DOWNLOADS -> StorageLocationsScreen(back)
        MoreDestination.APPEARANCE -> AppearanceScreen(back)
        MoreDestination.COOKIES -> CookiesScreen(back)
        MoreDestination.LINK_READING -> FetchSettingsScreen(back)
        MoreDestination.INSTANT -> InstantScreen(back)
        MoreDestination.TEMPORARY_FILES -> StorageCleanupScreen(back)
        MoreDestination.CONVERTER -> ConverterScreen(back)
        MoreDestination.UPDATE -> HazelUpdateScreen(back)
        MoreDestination.SUPPORT -> SupportScreen(back)
    }
    if (languageDialog) LanguageDialog(onDismiss = { languageDialog = false })
}

@Composable
private fun MoreList(open: (MoreDestination) -> Unit, openLanguage: () -> Unit) {
    val s = ComposableSingletonsMoreScreen
    val context = LocalContext.current
    val power = context.getSystemService(PowerManager::class.java)!!
    var unrestricted by remember { mutableStateOf(power.isIgnoringBatteryOptimizations(context.packageName)) }
    val hasUpdate by SettingsRepository.getHasUpdateAvailable(context).collectAsState(false)
    val askUnrestricted = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        unrestricted = power.isIgnoringBatteryOptimizations(context.packageName)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Text(
            stringResource(R.string.more_title),
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        // Downloads in the background stop when the system restricts the app: ask to run unrestricted.
        if (!unrestricted) {
            Surface(
                onClick = {
                    askUnrestricted.launch(unrestrictedBatteryIntent(context))
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                content = s.`lambda$_764049214`,
            )
        }
        MoreRow(s.`lambda$262247320`, s.`lambda$_5994988`, s.`lambda$1000686259`) { open(MoreDestination.DOWNLOADS) }
        MoreRow(s.`lambda$1228295617`, s.`lambda$1145475389`, s.`lambda$_2096455140`) { open(MoreDestination.APPEARANCE) }
        // The language is applied through LocaleManager, which Android 13 brought.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) MoreRow(s.`lambda$2099117216`, s.`lambda$2016296988`, null, openLanguage)
        MoreRow(s.`lambda$_1325028481`, s.`lambda$_1407848709`, s.`lambda$_354811942`) { open(MoreDestination.COOKIES) }
        MoreRow(s.`lambda$_454206882`, s.`lambda$_537027110`, s.`lambda$516009657`) { open(MoreDestination.LINK_READING) }
        MoreRow(s.`lambda$416614717`, s.`lambda$333794489`, s.`lambda$1386831256`) { open(MoreDestination.INSTANT) }
        MoreRow(s.`lambda$1287436316`, s.`lambda$1204616088`, null) { open(MoreDestination.TEMPORARY_FILES) }
        MoreRow(s.`lambda$_2136709381`, s.`lambda$2075437687`, s.`lambda$_1166492842`) { open(MoreDestination.CONVERTER) }
        // A dot tells that the last update check found a newer engine or app.
        val updateDot: @Composable () -> Unit = { Text("•", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
        MoreRow(s.`lambda$_1265887782`, updateDot.takeIf { hasUpdate }, s.`lambda$_295671243`) { open(MoreDestination.UPDATE) }
        MoreRow(s.`lambda$_395066183`, s.`lambda$_477886411`, s.`lambda$575150356`) { open(MoreDestination.SUPPORT) }
        MoreRow(s.`lambda$_2114119463`, s.`lambda$_386579235`, null, null)
    }
}

/** The system's request to let this app run unrestricted by battery optimisation. */
internal fun unrestrictedBatteryIntent(context: Context) =
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))

@Composable
private fun MoreRow(
    headline: @Composable () -> Unit,
    leading: (@Composable () -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    onClick: (() -> Unit)?,
) = ListItem(
    headlineContent = headline,
    modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    leadingContent = leading,
    trailingContent = trailing,
)
