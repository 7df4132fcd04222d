// Stand-in for the map SDK's native polygon (its parts are rings, closed implicitly).
package com.sytenix.internal.jni;

import java.util.List;

public class CorePolygon extends CoreMultipart {
    public CorePolygon(List<List<CorePoint>> parts, CoreSpatialReference spatialReference) { super(parts, spatialReference); }
}
