// Stand-in for the map SDK's native geometry builder.
package com.sytenix.internal.jni;

public abstract class CoreGeometryBuilder extends CoreObject {
    public CoreSpatialReference spatialReference;

    protected CoreGeometryBuilder(CoreSpatialReference spatialReference) { this.spatialReference = spatialReference; }

    public abstract CoreGeometry toGeometry();
}
