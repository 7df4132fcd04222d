// Generated stand-in for the map SDK's BaseRequest.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreBaseRequest
import com.sytenix.internal.wrapping.WrappingFactory

public open class BaseRequest internal constructor(internal val coreBaseRequest: CoreBaseRequest) {
    internal companion object Factory : WrappingFactory<CoreBaseRequest, BaseRequest>(::BaseRequest)
}
