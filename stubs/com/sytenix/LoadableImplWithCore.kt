// Generated stand-in for the map SDK's LoadableImplWithCore.
package com.sytenix

import com.sytenix.internal.jni.CoreLoadableImplWithCore
import com.sytenix.internal.wrapping.WrappingFactory

public open class LoadableImplWithCore internal constructor(internal val coreLoadableImplWithCore: CoreLoadableImplWithCore) {
    internal companion object Factory : WrappingFactory<CoreLoadableImplWithCore, LoadableImplWithCore>(::LoadableImplWithCore)
}
