// Generated stand-in for the map SDK's RadioProvider.
package com.sytenix.internal.location.indoors

import com.sytenix.internal.jni.CoreRadioProvider
import com.sytenix.internal.wrapping.WrappingFactory

public open class RadioProvider internal constructor(internal val coreRadioProvider: CoreRadioProvider) {
    internal companion object Factory : WrappingFactory<CoreRadioProvider, RadioProvider>(::RadioProvider)
}
