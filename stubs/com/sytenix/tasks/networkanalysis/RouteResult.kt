// Stand-in for the map SDK's RouteResult.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreRouteResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class RouteResult internal constructor(internal val coreRouteResult: CoreRouteResult) {
    internal companion object Factory : WrappingFactory<CoreRouteResult, RouteResult>(::RouteResult)
}
