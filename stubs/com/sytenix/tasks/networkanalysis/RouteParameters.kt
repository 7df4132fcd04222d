// Stand-in for the map SDK's RouteParameters.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreRouteParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class RouteParameters internal constructor(internal val coreRouteParameters: CoreRouteParameters) {
    internal companion object Factory : WrappingFactory<CoreRouteParameters, RouteParameters>(::RouteParameters)
}
