// Stand-in for the map SDK's KmlNonSchemaData.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlNonSchemaData
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlNonSchemaData internal constructor(internal val coreKmlNonSchemaData: CoreKmlNonSchemaData) {
    internal companion object Factory : WrappingFactory<CoreKmlNonSchemaData, KmlNonSchemaData>(::KmlNonSchemaData)
}
