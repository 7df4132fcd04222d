// Stand-in for the map SDK's DynamicEntityDataSourceInfo.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityDataSourceInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityDataSourceInfo internal constructor(internal val coreDynamicEntityDataSourceInfo: CoreDynamicEntityDataSourceInfo) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityDataSourceInfo, DynamicEntityDataSourceInfo>(::DynamicEntityDataSourceInfo)
}
