// Stand-in for the map SDK's SuggestResult.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreSuggestResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class SuggestResult internal constructor(internal val coreSuggestResult: CoreSuggestResult) {
    internal companion object Factory : WrappingFactory<CoreSuggestResult, SuggestResult>(::SuggestResult)
}
