/*
 * Wraps a ConverterViewModel as a no-argument callable that runs its resetState.
 */
package com.syneza.android.ui.screens.converter

import com.syneza.android.converter.ConverterViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ResetStateReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, ConverterViewModel::class.java, "resetState", "resetState()V", 0), Function0<Any?> {
    /**
     * The receiver must be a ConverterViewModel, or the cast throws.
     */
    override fun invoke() {
        (receiver as ConverterViewModel).resetState()
    }
}
