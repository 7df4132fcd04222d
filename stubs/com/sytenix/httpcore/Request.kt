// Generated stand-in for the map SDK's Request.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreRequest
import com.sytenix.internal.wrapping.WrappingFactory

public open class Request internal constructor(internal val coreRequest: CoreRequest) {
    internal companion object Factory : WrappingFactory<CoreRequest, Request>(::Request)
}
