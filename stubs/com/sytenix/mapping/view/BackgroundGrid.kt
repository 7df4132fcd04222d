// Stand-in for the map SDK's BackgroundGrid.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreBackgroundGrid
import com.sytenix.internal.wrapping.WrappingFactory

public open class BackgroundGrid internal constructor(internal val coreBackgroundGrid: CoreBackgroundGrid) {
    internal companion object Factory : WrappingFactory<CoreBackgroundGrid, BackgroundGrid>(::BackgroundGrid)
}
