package com.syneza.android.ui.screens.download

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class EntranceGraphicsLayer(private val entrance: State<Float>) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Alpha runs from 0 to 1 with progress; at 0.5 the layer is half opaque and 14 px low.
        graphicsLayer.alpha = entrance.value
        // Slides up into place as the entrance progress goes from 0 to 1
        graphicsLayer.translationY = (1.0f - entrance.value) * 28.0f
    }
}
