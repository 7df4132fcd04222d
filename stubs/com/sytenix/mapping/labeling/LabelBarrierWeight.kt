// Stand-in for the map SDK's LabelBarrierWeight.
package com.sytenix.mapping.labeling

import com.sytenix.internal.jni.CoreLabelBarrierWeight
import com.sytenix.internal.wrapping.WrappingFactory

public open class LabelBarrierWeight internal constructor(internal val coreLabelBarrierWeight: CoreLabelBarrierWeight) {
    internal companion object Factory : WrappingFactory<CoreLabelBarrierWeight, LabelBarrierWeight>(::LabelBarrierWeight)
}
