// Generated stand-in for the map SDK's LockableStringSerializer.
package com.sytenix.internal.io

import com.sytenix.internal.jni.CoreLockableStringSerializer
import com.sytenix.internal.wrapping.WrappingFactory

public open class LockableStringSerializer internal constructor(internal val coreLockableStringSerializer: CoreLockableStringSerializer) {
    internal companion object Factory : WrappingFactory<CoreLockableStringSerializer, LockableStringSerializer>(::LockableStringSerializer)
}
