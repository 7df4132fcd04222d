// Generated stand-in for the map SDK's MultipointBuilder.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreMultipointBuilder
import com.sytenix.internal.wrapping.WrappingFactory

public open class MultipointBuilder internal constructor(internal val coreMultipointBuilder: CoreMultipointBuilder) {
    internal companion object Factory : WrappingFactory<CoreMultipointBuilder, MultipointBuilder>(::MultipointBuilder)
}
