// Stand-in for the map SDK's Header.
package com.sytenix.http.internal

import com.sytenix.internal.jni.CoreHeader
import com.sytenix.internal.wrapping.WrappingFactory

public open class Header internal constructor(internal val coreHeader: CoreHeader) {
    internal companion object Factory : WrappingFactory<CoreHeader, Header>(::Header)
}
