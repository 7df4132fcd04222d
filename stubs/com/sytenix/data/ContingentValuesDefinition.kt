// Stand-in for the map SDK's ContingentValuesDefinition.
package com.sytenix.data

import com.sytenix.internal.jni.CoreContingentValuesDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class ContingentValuesDefinition internal constructor(internal val coreContingentValuesDefinition: CoreContingentValuesDefinition) {
    internal companion object Factory : WrappingFactory<CoreContingentValuesDefinition, ContingentValuesDefinition>(::ContingentValuesDefinition)
}
