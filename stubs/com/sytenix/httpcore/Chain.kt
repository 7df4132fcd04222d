// Generated stand-in for the map SDK's Chain.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreChain
import com.sytenix.internal.wrapping.WrappingFactory

public open class Chain internal constructor(internal val coreChain: CoreChain) {
    internal companion object Factory : WrappingFactory<CoreChain, Chain>(::Chain)
}
