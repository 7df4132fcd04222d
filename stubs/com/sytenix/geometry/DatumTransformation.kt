// Stand-in for the map SDK's DatumTransformation.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreDatumTransformation
import com.sytenix.internal.wrapping.WrappingFactory

public open class DatumTransformation internal constructor(internal val coreDatumTransformation: CoreDatumTransformation) {
    internal companion object Factory : WrappingFactory<CoreDatumTransformation, DatumTransformation>(::DatumTransformation)
}
