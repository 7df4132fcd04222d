// Stand-in for the map SDK's SuggestParameters.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreSuggestParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class SuggestParameters internal constructor(internal val coreSuggestParameters: CoreSuggestParameters) {
    internal companion object Factory : WrappingFactory<CoreSuggestParameters, SuggestParameters>(::SuggestParameters)
}
