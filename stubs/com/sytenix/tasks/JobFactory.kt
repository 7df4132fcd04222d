// Generated stand-in for the map SDK's JobFactory.
package com.sytenix.tasks

import com.sytenix.internal.jni.CoreJobFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class JobFactory internal constructor(internal val coreJobFactory: CoreJobFactory) {
    internal companion object Factory : WrappingFactory<CoreJobFactory, JobFactory>(::JobFactory)
}
