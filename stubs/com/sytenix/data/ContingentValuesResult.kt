// Stand-in for the map SDK's ContingentValuesResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreContingentValuesResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class ContingentValuesResult internal constructor(internal val coreContingentValuesResult: CoreContingentValuesResult) {
    internal companion object Factory : WrappingFactory<CoreContingentValuesResult, ContingentValuesResult>(::ContingentValuesResult)
}
