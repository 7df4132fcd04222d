// Stand-in for the map SDK's LocatorInfo.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreLocatorInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocatorInfo internal constructor(internal val coreLocatorInfo: CoreLocatorInfo) {
    internal companion object Factory : WrappingFactory<CoreLocatorInfo, LocatorInfo>(::LocatorInfo)
}
