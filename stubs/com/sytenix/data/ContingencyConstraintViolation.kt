// Stand-in for the map SDK's ContingencyConstraintViolation.
package com.sytenix.data

import com.sytenix.internal.jni.CoreContingencyConstraintViolation
import com.sytenix.internal.wrapping.WrappingFactory

public open class ContingencyConstraintViolation internal constructor(internal val coreContingencyConstraintViolation: CoreContingencyConstraintViolation) {
    internal companion object Factory : WrappingFactory<CoreContingencyConstraintViolation, ContingencyConstraintViolation>(::ContingencyConstraintViolation)
}
