// Stand-in for the map SDK's GenerateGeodatabaseParameters.
package com.sytenix.tasks.geodatabase

import com.sytenix.internal.jni.CoreGenerateGeodatabaseParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class GenerateGeodatabaseParameters internal constructor(internal val coreGenerateGeodatabaseParameters: CoreGenerateGeodatabaseParameters) {
    internal companion object Factory : WrappingFactory<CoreGenerateGeodatabaseParameters, GenerateGeodatabaseParameters>(::GenerateGeodatabaseParameters)
}
