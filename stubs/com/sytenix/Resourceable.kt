// Generated stand-in for the map SDK's Resourceable.
package com.sytenix

import com.sytenix.internal.jni.CoreResourceable
import com.sytenix.internal.wrapping.WrappingFactory

public open class Resourceable internal constructor(internal val coreResourceable: CoreResourceable) {
    internal companion object Factory : WrappingFactory<CoreResourceable, Resourceable>(::Resourceable)
}
