// Generated stand-in for the map SDK's MultipartBuilder.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreMultipartBuilder
import com.sytenix.internal.wrapping.WrappingFactory

public open class MultipartBuilder internal constructor(internal val coreMultipartBuilder: CoreMultipartBuilder) {
    internal companion object Factory : WrappingFactory<CoreMultipartBuilder, MultipartBuilder>(::MultipartBuilder)
}
