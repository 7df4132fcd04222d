// Stand-in for the map SDK's SelectionProperties.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreSelectionProperties
import com.sytenix.internal.wrapping.WrappingFactory

public open class SelectionProperties internal constructor(internal val coreSelectionProperties: CoreSelectionProperties) {
    internal companion object Factory : WrappingFactory<CoreSelectionProperties, SelectionProperties>(::SelectionProperties)
}
