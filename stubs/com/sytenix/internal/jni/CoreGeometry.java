// Stand-in for the map SDK's native geometry: its spatial reference and the kind of geometry.
package com.sytenix.internal.jni;

public abstract class CoreGeometry extends CoreObject {
    public final CoreSpatialReference spatialReference;

    protected CoreGeometry(CoreSpatialReference spatialReference) { this.spatialReference = spatialReference; }

    public abstract boolean isEmpty();
}
