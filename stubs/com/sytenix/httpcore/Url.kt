// Generated stand-in for the map SDK's Url.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreUrl
import com.sytenix.internal.wrapping.WrappingFactory

public open class Url internal constructor(internal val coreUrl: CoreUrl) {
    internal companion object Factory : WrappingFactory<CoreUrl, Url>(::Url)
}
