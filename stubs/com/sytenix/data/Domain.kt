// Stand-in for the map SDK's Domain.
package com.sytenix.data

import com.sytenix.internal.jni.CoreDomain
import com.sytenix.internal.wrapping.WrappingFactory

public open class Domain internal constructor(internal val coreDomain: CoreDomain) {
    internal companion object Factory : WrappingFactory<CoreDomain, Domain>(::Domain)
}
