// Stand-in for the map SDK's RelationshipConstraintViolation.
package com.sytenix.data

import com.sytenix.internal.jni.CoreRelationshipConstraintViolation
import com.sytenix.internal.wrapping.WrappingFactory

public open class RelationshipConstraintViolation internal constructor(internal val coreRelationshipConstraintViolation: CoreRelationshipConstraintViolation) {
    internal companion object Factory : WrappingFactory<CoreRelationshipConstraintViolation, RelationshipConstraintViolation>(::RelationshipConstraintViolation)
}
