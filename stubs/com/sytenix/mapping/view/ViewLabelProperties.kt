// Stand-in for the map SDK's ViewLabelProperties.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreViewLabelProperties
import com.sytenix.internal.wrapping.WrappingFactory

public open class ViewLabelProperties internal constructor(internal val coreViewLabelProperties: CoreViewLabelProperties) {
    internal companion object Factory : WrappingFactory<CoreViewLabelProperties, ViewLabelProperties>(::ViewLabelProperties)
}
