// Generated stand-in for the map SDK's JsonSerializableImpl.
package com.sytenix.io

import com.sytenix.internal.jni.CoreJsonSerializableImpl
import com.sytenix.internal.wrapping.WrappingFactory

public open class JsonSerializableImpl internal constructor(internal val coreJsonSerializableImpl: CoreJsonSerializableImpl) {
    internal companion object Factory : WrappingFactory<CoreJsonSerializableImpl, JsonSerializableImpl>(::JsonSerializableImpl)
}
