// Stand-in for the map SDK's SelectionMode.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreSelectionMode
import com.sytenix.internal.wrapping.WrappingFactory

public open class SelectionMode internal constructor(internal val coreSelectionMode: CoreSelectionMode) {
    internal companion object Factory : WrappingFactory<CoreSelectionMode, SelectionMode>(::SelectionMode)
}
