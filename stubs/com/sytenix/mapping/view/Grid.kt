// Stand-in for the map SDK's Grid.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreGrid
import com.sytenix.internal.wrapping.WrappingFactory

public open class Grid internal constructor(internal val coreGrid: CoreGrid) {
    internal companion object Factory : WrappingFactory<CoreGrid, Grid>(::Grid)
}
