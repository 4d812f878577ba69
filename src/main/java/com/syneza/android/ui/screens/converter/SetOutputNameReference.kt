/*
 * Wraps a ConverterViewModel as a one-argument callable that forwards a String to setOutputName.
 */
package com.syneza.android.ui.screens.converter

import com.syneza.android.converter.ConverterViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetOutputNameReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, ConverterViewModel::class.java, "setOutputName", "setOutputName(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    /**
     * The name is passed on unchanged, and a receiver of any other type makes the cast throw.
     */
    override fun invoke(name: String) {
        (receiver as ConverterViewModel).setOutputName(name)
    }
}
