// Stand-in for the map SDK's ArcadeExpression.
package com.sytenix.arcade

import com.sytenix.internal.jni.CoreArcadeExpression
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcadeExpression internal constructor(internal val coreArcadeExpression: CoreArcadeExpression) {
    internal companion object Factory : WrappingFactory<CoreArcadeExpression, ArcadeExpression>(::ArcadeExpression)
}
