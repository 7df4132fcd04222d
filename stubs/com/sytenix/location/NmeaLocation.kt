// Generated stand-in for the map SDK's NmeaLocation.
package com.sytenix.location

import com.sytenix.internal.jni.CoreNmeaLocation
import com.sytenix.internal.wrapping.WrappingFactory

public open class NmeaLocation internal constructor(internal val coreNmeaLocation: CoreNmeaLocation) {
    internal companion object Factory : WrappingFactory<CoreNmeaLocation, NmeaLocation>(::NmeaLocation)
}
