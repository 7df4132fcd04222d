// Generated stand-in for the map SDK's LabelDefinition.
package com.sytenix.mapping.labeling

import com.sytenix.internal.jni.CoreLabelDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class LabelDefinition internal constructor(internal val coreLabelDefinition: CoreLabelDefinition) {
    internal companion object Factory : WrappingFactory<CoreLabelDefinition, LabelDefinition>(::LabelDefinition)
}
