// Stand-in for the map SDK's native polyline builder.
package com.sytenix.internal.jni;

public class CorePolylineBuilder extends CoreMultipartBuilder {
    public CorePolylineBuilder(CoreSpatialReference spatialReference) { super(spatialReference); }
    public CorePolylineBuilder(CorePolyline polyline) { super(polyline); }

    public void replaceGeometry(CorePolyline polyline) { replace(polyline); }

    @Override
    public CoreGeometry toGeometry() { return new CorePolyline(copyParts(), spatialReference); }
}
