// Stand-in for the map SDK's native multipoint builder.
package com.sytenix.internal.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * toGeometry copies points, so later builder edits leave it unchanged.
 */
public class CoreMultipointBuilder extends CoreGeometryBuilder {
    public final List<CorePoint> points = new ArrayList<>();

    public CoreMultipointBuilder(CoreSpatialReference spatialReference) { super(spatialReference); }

    @Override
    public CoreGeometry toGeometry() { return new CoreMultipoint(new ArrayList<>(points), spatialReference); }
}
