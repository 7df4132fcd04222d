// Stand-in for the map SDK's LocationDisplayAutoPanMode.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationDisplayAutoPanMode
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * No named pan modes here, unlike the SDK's sealed class.
 */
public open class LocationDisplayAutoPanMode internal constructor(internal val coreLocationDisplayAutoPanMode: CoreLocationDisplayAutoPanMode) {
    internal companion object Factory : WrappingFactory<CoreLocationDisplayAutoPanMode, LocationDisplayAutoPanMode>(::LocationDisplayAutoPanMode)
}
