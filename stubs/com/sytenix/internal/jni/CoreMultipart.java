// Stand-in for the map SDK's native multipart geometry: parts of points.
package com.sytenix.internal.jni;

import java.util.List;

public abstract class CoreMultipart extends CoreGeometry {
    public final List<List<CorePoint>> parts;

    protected CoreMultipart(List<List<CorePoint>> parts, CoreSpatialReference spatialReference) {
        super(spatialReference);
        this.parts = parts;
    }

    @Override
    public boolean isEmpty() {
        for (List<CorePoint> part : parts) if (!part.isEmpty()) return false;
        return true;
    }
}
