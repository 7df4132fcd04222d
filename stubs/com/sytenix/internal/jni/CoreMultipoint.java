// Stand-in for the map SDK's native multipoint.
package com.sytenix.internal.jni;

import java.util.List;

/**
 * Keeps the given points list without copying it.
 */
public class CoreMultipoint extends CoreGeometry {
    public final List<CorePoint> points;

    public CoreMultipoint(List<CorePoint> points, CoreSpatialReference spatialReference) {
        super(spatialReference);
        this.points = points;
    }

    @Override
    public boolean isEmpty() { return points.isEmpty(); }
}
