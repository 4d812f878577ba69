package com.syneza.android.ui.screens.download

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syneza.android.R
import com.syneza.android.ui.motion.M3Motion
import com.syneza.android.ui.screens.more.unrestrictedBatteryIntent

private val guideSteps = listOf(
    StepInfo(R.string.guide_step1_title, R.string.guide_step_paste_link, R.drawable.ic_link),
    StepInfo(R.string.guide_step2_title, R.string.guide_step_pick_format, R.drawable.download),
    StepInfo(R.string.guide_step3_title, R.string.guide_step_share_instant, R.drawable.ic_hazel_bolt),
    StepInfo(R.string.guide_step4_title, R.string.guide_step_notifications, R.drawable.ic_bell),
    StepInfo(R.string.guide_step5_title, R.string.guide_step_battery_unrestricted, R.drawable.battery_charge),
)

/** The first-run guide, one step at a time; the last two steps ask for notifications and battery use. */
@Composable
internal fun Guide(onDone: () -> Unit) {
    val context = LocalContext.current
    var step by remember { mutableIntStateOf(0) }
    val next: () -> Unit = { if (step < guideSteps.lastIndex) step++ else onDone() }
    val askNotifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { next() }
    val info = guideSteps[step]
    val shown = remember(step) { mutableStateOf(false) }
    LaunchedEffect(step) { shown.value = true }
    val entrance = animateFloatAsState(if (shown.value) 1f else 0f, M3Motion.emphasized(400), label = "guideStep")
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center) {
        Text(stringResource(R.string.guide_step_badge, step + 1, guideSteps.size), color = MaterialTheme.colorScheme.primary)
        Column(Modifier.graphicsLayer(EntranceGraphicsLayer(entrance)).padding(vertical = 24.dp)) {
            Icon(painterResource(info.iconRes), null, Modifier.size(56.dp), tint = MaterialTheme.colorScheme.primary)
            Text(stringResource(info.titleRes), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(stringResource(info.descRes), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (step > 0) TextButton({ step-- }) { Text(stringResource(R.string.guide_back)) }
            Spacer(Modifier.weight(1f))
            TextButton(onDone) { Text(stringResource(R.string.guide_skip)) }
            when (info.titleRes) {
                R.string.guide_step4_title, R.string.guide_step5_title -> {
                    TextButton(next) { Text(stringResource(R.string.guide_deny)) }
                    Button({
                        if (info.titleRes == R.string.guide_step5_title) {
                            runCatching { context.startActivity(unrestrictedBatteryIntent(context)) }
                            next()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
                        } else {
                            next()
                        }
                    }) { Text(stringResource(R.string.guide_allow)) }
                }
                else -> Button(next) { Text(stringResource(R.string.guide_next)) }
            }
        }
    }
}
