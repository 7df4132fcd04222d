// Stand-in for the map SDK's native core class CorePolygonBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePolygonBuilder extends CoreObject {
    public CorePolygonBuilder() {}
    public CorePolygonBuilder(Object a0) {}
    public Object replaceGeometry(CorePolygon a0) { return null; }
    public CorePolygon toGeometry() { return null; }
    public CorePolyline toPolyline() { return null; }
}
