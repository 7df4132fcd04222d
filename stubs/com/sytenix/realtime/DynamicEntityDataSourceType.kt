// Stand-in for the map SDK's DynamicEntityDataSourceType.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityDataSourceType
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityDataSourceType internal constructor(internal val coreDynamicEntityDataSourceType: CoreDynamicEntityDataSourceType) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityDataSourceType, DynamicEntityDataSourceType>(::DynamicEntityDataSourceType)
}
