// Stand-in for the map SDK's TransformationMatrix.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreTransformationMatrix
import com.sytenix.internal.wrapping.WrappingFactory

public open class TransformationMatrix internal constructor(internal val coreTransformationMatrix: CoreTransformationMatrix) {
    internal companion object Factory : WrappingFactory<CoreTransformationMatrix, TransformationMatrix>(::TransformationMatrix)
}
