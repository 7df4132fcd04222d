// Generated stand-in for the map SDK's KmlRefreshStatus.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlRefreshStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlRefreshStatus internal constructor(internal val coreKmlRefreshStatus: CoreKmlRefreshStatus) {
    internal companion object Factory : WrappingFactory<CoreKmlRefreshStatus, KmlRefreshStatus>(::KmlRefreshStatus)
}
