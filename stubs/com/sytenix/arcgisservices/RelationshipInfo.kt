// Stand-in for the map SDK's RelationshipInfo.
package com.sytenix.arcgisservices

import com.sytenix.internal.jni.CoreRelationshipInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class RelationshipInfo internal constructor(internal val coreRelationshipInfo: CoreRelationshipInfo) {
    internal companion object Factory : WrappingFactory<CoreRelationshipInfo, RelationshipInfo>(::RelationshipInfo)
}
