// Stand-in for the map SDK's native point.
package com.sytenix.internal.jni;

public class CorePoint extends CoreGeometry {
    public final double x, y, z, m;
    public final boolean hasZ, hasM;

    public CorePoint(double x, double y, double z, double m, boolean hasZ, boolean hasM, CoreSpatialReference spatialReference) {
        super(spatialReference);
        this.x = x; this.y = y; this.z = z; this.m = m; this.hasZ = hasZ; this.hasM = hasM;
    }

    public CorePoint(double x, double y, CoreSpatialReference spatialReference) { this(x, y, Double.NaN, Double.NaN, false, false, spatialReference); }

    @Override
    public boolean isEmpty() { return Double.isNaN(x) || Double.isNaN(y); }
}
