// Stand-in for the map SDK's native core class CorePolylineBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePolylineBuilder extends CoreObject {
    public CorePolylineBuilder() {}
    public CorePolylineBuilder(Object a0) {}
    public Object replaceGeometry(CorePolyline a0) { return null; }
    public CorePolyline toGeometry() { return null; }
}
