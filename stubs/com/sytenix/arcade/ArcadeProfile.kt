// Stand-in for the map SDK's ArcadeProfile.
package com.sytenix.arcade

import com.sytenix.internal.jni.CoreArcadeProfile
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcadeProfile internal constructor(internal val coreArcadeProfile: CoreArcadeProfile) {
    internal companion object Factory : WrappingFactory<CoreArcadeProfile, ArcadeProfile>(::ArcadeProfile)
}
