// Stand-in for the map SDK's FormInput.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormInput
import com.sytenix.internal.wrapping.WrappingFactory

public open class FormInput internal constructor(internal val coreFormInput: CoreFormInput) {
    internal companion object Factory : WrappingFactory<CoreFormInput, FormInput>(::FormInput)
}
