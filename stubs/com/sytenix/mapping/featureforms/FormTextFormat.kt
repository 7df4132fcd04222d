// Stand-in for the map SDK's FormTextFormat.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormTextFormat
import com.sytenix.internal.wrapping.WrappingFactory

public open class FormTextFormat internal constructor(internal val coreFormTextFormat: CoreFormTextFormat) {
    internal companion object Factory : WrappingFactory<CoreFormTextFormat, FormTextFormat>(::FormTextFormat)
}
