// Generated stand-in for the map SDK's Portal.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortal
import com.sytenix.internal.wrapping.WrappingFactory

public open class Portal internal constructor(internal val corePortal: CorePortal) {
    internal companion object Factory : WrappingFactory<CorePortal, Portal>(::Portal)
}
