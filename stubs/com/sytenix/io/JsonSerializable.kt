// Generated stand-in for the map SDK's JsonSerializable.
package com.sytenix.io

import com.sytenix.internal.jni.CoreJsonSerializable
import com.sytenix.internal.wrapping.WrappingFactory

public open class JsonSerializable internal constructor(internal val coreJsonSerializable: CoreJsonSerializable) {
    internal companion object Factory : WrappingFactory<CoreJsonSerializable, JsonSerializable>(::JsonSerializable)
}
