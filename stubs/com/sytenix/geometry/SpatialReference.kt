// Stand-in for the map SDK's spatial reference: a well-known id (WGS84 4326, Web Mercator 3857 and others).
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreSpatialReference
import com.sytenix.internal.wrapping.WrappingFactory

public class SpatialReference internal constructor(internal val coreSpatialReference: CoreSpatialReference) {

    public constructor(wkid: Int) : this(CoreSpatialReference(wkid))

    public constructor(wkid: Int, verticalWkid: Int) : this(CoreSpatialReference(wkid, verticalWkid))

    public constructor(wkText: String) : this(CoreSpatialReference(wkText))

    public val wkid: Int get() = coreSpatialReference.wkid
    public val verticalWkid: Int get() = coreSpatialReference.verticalWKID
    public val wkText: String get() = coreSpatialReference.wKText
    public val isGeographic: Boolean get() = coreSpatialReference.isGeographic
    public val isProjected: Boolean get() = coreSpatialReference.isProjected
    public val hasVertical: Boolean get() = verticalWkid != 0

    override fun equals(other: Any?): Boolean = other is SpatialReference && other.coreSpatialReference == coreSpatialReference

    override fun hashCode(): Int = coreSpatialReference.hashCode()

    override fun toString(): String = "SpatialReference(wkid=$wkid)"

    public companion object Factory : WrappingFactory<CoreSpatialReference, SpatialReference>(::SpatialReference) {
        public fun wgs84(): SpatialReference = SpatialReference(4326)
        public fun webMercator(): SpatialReference = SpatialReference(3857)
    }
}
