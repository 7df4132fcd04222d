// Stand-in for the map SDK's UtilityTerminal.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityTerminal
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityTerminal internal constructor(internal val coreUtilityTerminal: CoreUtilityTerminal) {
    internal companion object Factory : WrappingFactory<CoreUtilityTerminal, UtilityTerminal>(::UtilityTerminal)
}
