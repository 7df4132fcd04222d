// Generated stand-in for the map SDK's FormElementFactory.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormElementFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class FormElementFactory internal constructor(internal val coreFormElementFactory: CoreFormElementFactory) {
    internal companion object Factory : WrappingFactory<CoreFormElementFactory, FormElementFactory>(::FormElementFactory)
}
