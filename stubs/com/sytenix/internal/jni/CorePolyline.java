// Stand-in for the map SDK's native polyline.
package com.sytenix.internal.jni;

import java.util.List;

public class CorePolyline extends CoreMultipart {
    public CorePolyline(List<List<CorePoint>> parts, CoreSpatialReference spatialReference) { super(parts, spatialReference); }
}
