// Stand-in for the map SDK's Body.
package com.sytenix.http.internal

import com.sytenix.internal.jni.CoreBody
import com.sytenix.internal.wrapping.WrappingFactory

public open class Body internal constructor(internal val coreBody: CoreBody) {
    internal companion object Factory : WrappingFactory<CoreBody, Body>(::Body)
}
