// Stand-in for the map SDK's Builder.
package com.sytenix.http.internal

import com.sytenix.internal.jni.CoreBuilder
import com.sytenix.internal.wrapping.WrappingFactory

public open class Builder internal constructor(internal val coreBuilder: CoreBuilder) {
    internal companion object Factory : WrappingFactory<CoreBuilder, Builder>(::Builder)
}
