// Stand-in for the map SDK's Analysis.
package com.sytenix.analysis

import com.sytenix.internal.jni.CoreAnalysis
import com.sytenix.internal.wrapping.WrappingFactory

public open class Analysis internal constructor(internal val coreAnalysis: CoreAnalysis) {
    internal companion object Factory : WrappingFactory<CoreAnalysis, Analysis>(::Analysis)
}
