// Stand-in for the map SDK's native polygon builder.
package com.sytenix.internal.jni;

public class CorePolygonBuilder extends CoreMultipartBuilder {
    public CorePolygonBuilder(CoreSpatialReference spatialReference) { super(spatialReference); }
    public CorePolygonBuilder(CorePolygon polygon) { super(polygon); }

    public void replaceGeometry(CorePolygon polygon) { replace(polygon); }

    /** The rings as closed paths. */
    public CorePolyline toPolyline() {
        java.util.List<java.util.List<CorePoint>> paths = copyParts();
        for (java.util.List<CorePoint> path : paths) if (path.size() > 1) path.add(path.get(0));
        return new CorePolyline(paths, spatialReference);
    }

    @Override
    public CoreGeometry toGeometry() { return new CorePolygon(copyParts(), spatialReference); }
}
