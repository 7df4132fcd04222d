// Generated stand-in for the map SDK's UnitSystem.
package com.sytenix

import com.sytenix.internal.jni.CoreUnitSystem
import com.sytenix.internal.wrapping.WrappingFactory

public open class UnitSystem internal constructor(internal val coreUnitSystem: CoreUnitSystem) {
    internal companion object Factory : WrappingFactory<CoreUnitSystem, UnitSystem>(::UnitSystem)
}
