// Generated stand-in for the map SDK's MapViewInteractionOptions.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreMapViewInteractionOptions
import com.sytenix.internal.wrapping.WrappingFactory

public open class MapViewInteractionOptions internal constructor(internal val coreMapViewInteractionOptions: CoreMapViewInteractionOptions) {
    internal companion object Factory : WrappingFactory<CoreMapViewInteractionOptions, MapViewInteractionOptions>(::MapViewInteractionOptions)
}
