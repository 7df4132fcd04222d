// Stand-in for the map SDK's ServiceAreaTaskInfo.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreServiceAreaTaskInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class ServiceAreaTaskInfo internal constructor(internal val coreServiceAreaTaskInfo: CoreServiceAreaTaskInfo) {
    internal companion object Factory : WrappingFactory<CoreServiceAreaTaskInfo, ServiceAreaTaskInfo>(::ServiceAreaTaskInfo)
}
