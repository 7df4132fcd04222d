// Generated stand-in for the map SDK's JsonNull.
package com.sytenix.io

import com.sytenix.internal.jni.CoreJsonNull
import com.sytenix.internal.wrapping.WrappingFactory

public open class JsonNull internal constructor(internal val coreJsonNull: CoreJsonNull) {
    internal companion object Factory : WrappingFactory<CoreJsonNull, JsonNull>(::JsonNull)
}
