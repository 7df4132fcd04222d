// Stand-in for the map SDK's native builder of polylines and polygons: parts of points.
package com.sytenix.internal.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Part lists are copied on load and in copyParts, so edits to the builder's lists never change the
 * source geometry's lists.
 */
public abstract class CoreMultipartBuilder extends CoreGeometryBuilder {
    public final List<List<CorePoint>> parts = new ArrayList<>();

    protected CoreMultipartBuilder(CoreSpatialReference spatialReference) { super(spatialReference); }

    protected CoreMultipartBuilder(CoreMultipart geometry) {
        super(geometry == null ? null : geometry.spatialReference);
        replace(geometry);
    }

    protected void replace(CoreMultipart geometry) {
        parts.clear();
        if (geometry == null) return;
        for (List<CorePoint> part : geometry.parts) parts.add(new ArrayList<>(part));
        spatialReference = geometry.spatialReference;
    }

    protected List<List<CorePoint>> copyParts() {
        List<List<CorePoint>> copy = new ArrayList<>();
        for (List<CorePoint> part : parts) copy.add(new ArrayList<>(part));
        return copy;
    }
}
