// Stand-in for the map SDK's AnimationCurve.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreAnimationCurve
import com.sytenix.internal.wrapping.WrappingFactory

public open class AnimationCurve internal constructor(internal val coreAnimationCurve: CoreAnimationCurve) {
    internal companion object Factory : WrappingFactory<CoreAnimationCurve, AnimationCurve>(::AnimationCurve)
}
