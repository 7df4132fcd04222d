// Stand-in for the map SDK's native envelope (an axis-aligned rectangle).
package com.sytenix.internal.jni;

public class CoreEnvelope extends CoreGeometry {
    public final double xMin, yMin, xMax, yMax;

    public CoreEnvelope(double x1, double y1, double x2, double y2, CoreSpatialReference spatialReference) {
        super(spatialReference);
        xMin = Math.min(x1, x2); xMax = Math.max(x1, x2); yMin = Math.min(y1, y2); yMax = Math.max(y1, y2);
    }

    @Override
    public boolean isEmpty() { return Double.isNaN(xMin) || Double.isNaN(yMin); }
}
