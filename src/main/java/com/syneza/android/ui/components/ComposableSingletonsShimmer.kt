/*
 * Holds one shared composable, placeholderCard, that draws a loading skeleton for a wide card. An
 * outer Box fixes the frame and children draw in declaration order, so later ones sit on top: a
 * full-size gradient layer, then a top-left column of two bars, then a bottom-left badge. Because
 * the lambda lives in an object, every caller reuses the same instance.
 */
package com.syneza.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsShimmer {
    // 16:9 shimmer placeholder card with a gradient overlay, two title lines and a bottom badge.
    val placeholderCard = composableLambdaInstance(
        -1324958572,
        false,
        @Composable {
            // The ratio is 16/9, so height follows width; a 360dp-wide slot gives a card about
            // 202.5dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.7777778f)
                    .shimmerCard(RoundedCornerShape(20.dp))
            ) {
                // Drawn before the bars and the badge so they stay visible above it. The top
                // darkens to 70% black and fades to clear by 40% of the height, stays clear to
                // 70%, then deepens to 75% black at the bottom; on a 202.5dp card the clear band
                // runs from about 81dp to 142dp.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colorStops = *arrayOf(
                                    0.0f to Color
                                    .Black
                                    .copy(alpha = 0.7f),
                                    0.4f to Color.Transparent,
                                    0.7f to Color.Transparent,
                                    1.0f to Color.Black.copy(alpha = 0.75f)
                                )
                            )
                        )
                )
                // The bar widths below are fractions of the width left after padding; with a 360dp
                // card that is 326dp, giving bars of about 267dp and 156dp.
                Column(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .padding(start = 14.dp, top = 14.dp, end = 20.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.82f)
                            .height(15.dp)
                            .shimmerBlock(RoundedCornerShape(4.dp))
                    )
                    // The gap keeps the two bars apart.
                    Spacer(modifier = Modifier.height(7.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.48f)
                            .height(12.dp)
                            .shimmerBlock(RoundedCornerShape(4.dp))
                    )
                }
                // Padding comes before the size, so the 48x18dp badge sits 12dp in from the bottom
                // and left edges rather than being shrunk by the padding.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp)
                        .width(48.dp)
                        .height(18.dp)
                        .shimmerBlock(RoundedCornerShape(4.dp))
                )
            }
        }
    )
}
