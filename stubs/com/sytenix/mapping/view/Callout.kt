// Generated stand-in for the map SDK's Callout.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreCallout
import com.sytenix.internal.wrapping.WrappingFactory

public open class Callout internal constructor(internal val coreCallout: CoreCallout) {
    internal companion object Factory : WrappingFactory<CoreCallout, Callout>(::Callout)
}
