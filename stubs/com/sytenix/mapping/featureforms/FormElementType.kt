// Stand-in for the map SDK's FormElementType.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormElementType
import com.sytenix.internal.wrapping.WrappingFactory

public open class FormElementType internal constructor(internal val coreFormElementType: CoreFormElementType) {
    internal companion object Factory : WrappingFactory<CoreFormElementType, FormElementType>(::FormElementType)
}
