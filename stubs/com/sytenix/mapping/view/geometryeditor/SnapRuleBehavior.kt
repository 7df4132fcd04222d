// Stand-in for the map SDK's SnapRuleBehavior.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreSnapRuleBehavior
import com.sytenix.internal.wrapping.WrappingFactory

public open class SnapRuleBehavior internal constructor(internal val coreSnapRuleBehavior: CoreSnapRuleBehavior) {
    internal companion object Factory : WrappingFactory<CoreSnapRuleBehavior, SnapRuleBehavior>(::SnapRuleBehavior)
}
