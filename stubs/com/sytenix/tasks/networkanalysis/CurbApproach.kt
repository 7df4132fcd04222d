// Stand-in for the map SDK's CurbApproach.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreCurbApproach
import com.sytenix.internal.wrapping.WrappingFactory

public open class CurbApproach internal constructor(internal val coreCurbApproach: CoreCurbApproach) {
    internal companion object Factory : WrappingFactory<CoreCurbApproach, CurbApproach>(::CurbApproach)
}
