// Stand-in for the map SDK's RouteTaskInfo.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreRouteTaskInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class RouteTaskInfo internal constructor(internal val coreRouteTaskInfo: CoreRouteTaskInfo) {
    internal companion object Factory : WrappingFactory<CoreRouteTaskInfo, RouteTaskInfo>(::RouteTaskInfo)
}
