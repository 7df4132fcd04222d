// Generated stand-in for the map SDK's SystemLocationDataSource.
package com.sytenix.location

import com.sytenix.internal.jni.CoreSystemLocationDataSource
import com.sytenix.internal.wrapping.WrappingFactory

public open class SystemLocationDataSource internal constructor(internal val coreSystemLocationDataSource: CoreSystemLocationDataSource) {
    internal companion object Factory : WrappingFactory<CoreSystemLocationDataSource, SystemLocationDataSource>(::SystemLocationDataSource)
}
