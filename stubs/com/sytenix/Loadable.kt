// Generated stand-in for the map SDK's Loadable.
package com.sytenix

import com.sytenix.internal.jni.CoreLoadable
import com.sytenix.internal.wrapping.WrappingFactory

public open class Loadable internal constructor(internal val coreLoadable: CoreLoadable) {
    internal companion object Factory : WrappingFactory<CoreLoadable, Loadable>(::Loadable)
}
