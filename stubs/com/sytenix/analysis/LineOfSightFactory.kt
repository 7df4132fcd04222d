// Generated stand-in for the map SDK's LineOfSightFactory.
package com.sytenix.analysis

import com.sytenix.internal.jni.CoreLineOfSightFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class LineOfSightFactory internal constructor(internal val coreLineOfSightFactory: CoreLineOfSightFactory) {
    internal companion object Factory : WrappingFactory<CoreLineOfSightFactory, LineOfSightFactory>(::LineOfSightFactory)
}
