// Generated stand-in for the map SDK's MobileMapPackage.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreMobileMapPackage
import com.sytenix.internal.wrapping.WrappingFactory

public open class MobileMapPackage internal constructor(internal val coreMobileMapPackage: CoreMobileMapPackage) {
    internal companion object Factory : WrappingFactory<CoreMobileMapPackage, MobileMapPackage>(::MobileMapPackage)
}
