// Stand-in for the map SDK's PreplannedMapArea.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CorePreplannedMapArea
import com.sytenix.internal.wrapping.WrappingFactory

public open class PreplannedMapArea internal constructor(internal val corePreplannedMapArea: CorePreplannedMapArea) {
    internal companion object Factory : WrappingFactory<CorePreplannedMapArea, PreplannedMapArea>(::PreplannedMapArea)
}
