// Generated stand-in for the map SDK's DynamicEntityDataSourceFactory.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityDataSourceFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityDataSourceFactory internal constructor(internal val coreDynamicEntityDataSourceFactory: CoreDynamicEntityDataSourceFactory) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityDataSourceFactory, DynamicEntityDataSourceFactory>(::DynamicEntityDataSourceFactory)
}
