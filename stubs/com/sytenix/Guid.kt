// Generated stand-in for the map SDK's Guid.
package com.sytenix

import com.sytenix.internal.jni.CoreGuid
import com.sytenix.internal.wrapping.WrappingFactory

public open class Guid internal constructor(internal val coreGuid: CoreGuid) {
    internal companion object Factory : WrappingFactory<CoreGuid, Guid>(::Guid)
}
