// Stand-in for the map SDK's FeatureSubtype.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureSubtype
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureSubtype internal constructor(internal val coreFeatureSubtype: CoreFeatureSubtype) {
    internal companion object Factory : WrappingFactory<CoreFeatureSubtype, FeatureSubtype>(::FeatureSubtype)
}
