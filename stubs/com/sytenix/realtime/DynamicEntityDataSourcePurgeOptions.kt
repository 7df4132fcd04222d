// Stand-in for the map SDK's DynamicEntityDataSourcePurgeOptions.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityDataSourcePurgeOptions
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityDataSourcePurgeOptions internal constructor(internal val coreDynamicEntityDataSourcePurgeOptions: CoreDynamicEntityDataSourcePurgeOptions) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityDataSourcePurgeOptions, DynamicEntityDataSourcePurgeOptions>(::DynamicEntityDataSourcePurgeOptions)
}
