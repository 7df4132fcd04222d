// Generated stand-in for the map SDK's PortalGroupLoadableData.
package com.sytenix.portal

import com.sytenix.internal.jni.CorePortalGroupLoadableData
import com.sytenix.internal.wrapping.WrappingFactory

public open class PortalGroupLoadableData internal constructor(internal val corePortalGroupLoadableData: CorePortalGroupLoadableData) {
    internal companion object Factory : WrappingFactory<CorePortalGroupLoadableData, PortalGroupLoadableData>(::PortalGroupLoadableData)
}
