// Stand-in for the map SDK's native projection engine: WGS84 <-> Web Mercator (spherical, radius 6378137 m).
package com.sytenix.internal.jni;

import java.util.ArrayList;
import java.util.List;

public final class Projection {
    private static final double R = 6378137.0;
    private static final double MAX_LATITUDE = 85.0511287798;

    private Projection() {}

    /** Whether points can be projected between the two references. */
    public static boolean canProject(CoreSpatialReference from, CoreSpatialReference to) {
        return from.equals(to) || (from.isGeographic() && to.isWebMercator()) || (from.isWebMercator() && to.isGeographic());
    }

    /** The point in [to], or null when the stand-in cannot project between the two references. */
    public static CorePoint project(CorePoint p, CoreSpatialReference to) {
        CoreSpatialReference from = p.spatialReference;
        if (from == null || to == null || from.equals(to)) return p;
        if (p.isEmpty()) return new CorePoint(Double.NaN, Double.NaN, to);
        if (from.isGeographic() && to.isWebMercator()) {
            double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.y));
            return new CorePoint(R * Math.toRadians(p.x), R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)), p.z, p.m, p.hasZ, p.hasM, to);
        }
        if (from.isWebMercator() && to.isGeographic()) {
            return new CorePoint(Math.toDegrees(p.x / R), Math.toDegrees(2 * Math.atan(Math.exp(p.y / R)) - Math.PI / 2), p.z, p.m, p.hasZ, p.hasM, to);
        }
        return null;
    }

    /** The corner points of a geometry's extent. */
    private static List<CorePoint> outline(CoreGeometry g) {
        List<CorePoint> points = new ArrayList<>();
        if (g instanceof CorePoint) points.add((CorePoint) g);
        else if (g instanceof CoreEnvelope) {
            CoreEnvelope e = (CoreEnvelope) g;
            points.add(new CorePoint(e.xMin, e.yMin, e.spatialReference));
            points.add(new CorePoint(e.xMax, e.yMax, e.spatialReference));
        } else if (g instanceof CoreMultipart) {
            for (List<CorePoint> part : ((CoreMultipart) g).parts) points.addAll(part);
        } else if (g instanceof CoreMultipoint) points.addAll(((CoreMultipoint) g).points);
        return points;
    }

    /** The extent {xmin, ymin, xmax, ymax} of a geometry in [to], or null when it is empty or cannot be projected. */
    public static double[] bounds(CoreGeometry g, CoreSpatialReference to) {
        if (g == null) return null;
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        boolean any = false;
        for (CorePoint p : outline(g)) {
            CorePoint q = to == null ? p : project(p, to);
            if (q == null || q.isEmpty()) continue;
            box[0] = Math.min(box[0], q.x); box[1] = Math.min(box[1], q.y);
            box[2] = Math.max(box[2], q.x); box[3] = Math.max(box[3], q.y);
            any = true;
        }
        return any ? box : null;
    }
}
