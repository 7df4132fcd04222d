// Stand-in for the map SDK's native point builder.
package com.sytenix.internal.jni;

public class CorePointBuilder extends CoreGeometryBuilder {
    public double x = Double.NaN, y = Double.NaN, z = Double.NaN, m = Double.NaN;

    public CorePointBuilder(CoreSpatialReference spatialReference) { super(spatialReference); }

    public CorePointBuilder(CorePoint point) {
        super(point == null ? null : point.spatialReference);
        replaceGeometry(point);
    }

    public void replaceGeometry(CorePoint point) {
        if (point == null) { x = y = z = m = Double.NaN; return; }
        x = point.x; y = point.y; z = point.z; m = point.m;
        spatialReference = point.spatialReference;
    }

    public void setXY(double x, double y) { this.x = x; this.y = y; }

    public void offsetBy(double dx, double dy) { x += dx; y += dy; }

    /** Brings a geographic longitude into -180..180. */
    public void normalize() {
        if (spatialReference != null && spatialReference.isGeographic()) x = ((x + 180) % 360 + 360) % 360 - 180;
    }

    public void normalizeToEnvelope(CoreEnvelope envelope) { normalizeToPointClosestTo(new CorePoint((envelope.xMin + envelope.xMax) / 2, 0, spatialReference)); }

    public void normalizeToPointClosestTo(CorePoint target) {
        if (spatialReference == null || !spatialReference.isGeographic()) return;
        while (x - target.x > 180) x -= 360;
        while (target.x - x > 180) x += 360;
    }

    @Override
    public CoreGeometry toGeometry() { return new CorePoint(x, y, z, m, !Double.isNaN(z), !Double.isNaN(m), spatialReference); }
}
