// Generated stand-in for the map SDK's Response.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreResponse
import com.sytenix.internal.wrapping.WrappingFactory

public open class Response internal constructor(internal val coreResponse: CoreResponse) {
    internal companion object Factory : WrappingFactory<CoreResponse, Response>(::Response)
}
