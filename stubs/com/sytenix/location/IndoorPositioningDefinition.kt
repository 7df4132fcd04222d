// Stand-in for the map SDK's IndoorPositioningDefinition.
package com.sytenix.location

import com.sytenix.internal.jni.CoreIndoorPositioningDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class IndoorPositioningDefinition internal constructor(internal val coreIndoorPositioningDefinition: CoreIndoorPositioningDefinition) {
    internal companion object Factory : WrappingFactory<CoreIndoorPositioningDefinition, IndoorPositioningDefinition>(::IndoorPositioningDefinition)
}
