// Generated stand-in for the map SDK's ResourceableImpl.
package com.sytenix

import com.sytenix.internal.jni.CoreResourceableImpl
import com.sytenix.internal.wrapping.WrappingFactory

public open class ResourceableImpl internal constructor(internal val coreResourceableImpl: CoreResourceableImpl) {
    internal companion object Factory : WrappingFactory<CoreResourceableImpl, ResourceableImpl>(::ResourceableImpl)
}
