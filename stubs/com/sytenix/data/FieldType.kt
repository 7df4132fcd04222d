// Stand-in for the map SDK's FieldType.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFieldType
import com.sytenix.internal.wrapping.WrappingFactory

public open class FieldType internal constructor(internal val coreFieldType: CoreFieldType) {
    internal companion object Factory : WrappingFactory<CoreFieldType, FieldType>(::FieldType)
}
