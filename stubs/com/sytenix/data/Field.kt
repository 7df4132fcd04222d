// Stand-in for the map SDK's Field.
package com.sytenix.data

import com.sytenix.internal.jni.CoreField
import com.sytenix.internal.wrapping.WrappingFactory

public open class Field internal constructor(internal val coreField: CoreField) {
    internal companion object Factory : WrappingFactory<CoreField, Field>(::Field)
}
