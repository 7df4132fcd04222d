// Stand-in for the map SDK's KmlSchemaData.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlSchemaData
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlSchemaData internal constructor(internal val coreKmlSchemaData: CoreKmlSchemaData) {
    internal companion object Factory : WrappingFactory<CoreKmlSchemaData, KmlSchemaData>(::KmlSchemaData)
}
