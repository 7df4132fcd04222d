// Stand-in for the map SDK's Parameter.
package com.sytenix.http.internal

import com.sytenix.internal.jni.CoreParameter
import com.sytenix.internal.wrapping.WrappingFactory

public open class Parameter internal constructor(internal val coreParameter: CoreParameter) {
    internal companion object Factory : WrappingFactory<CoreParameter, Parameter>(::Parameter)
}
