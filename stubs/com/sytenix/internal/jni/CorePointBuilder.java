// Stand-in for the map SDK's native core class CorePointBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePointBuilder extends CoreObject {
    public double m;
    public double x;
    public double y;
    public double z;
    public CorePointBuilder() {}
    public CorePointBuilder(Object a0) {}
    public Object normalize() { return null; }
    public Object normalizeToEnvelope(CoreEnvelope a0) { return null; }
    public Object normalizeToPointClosestTo(CorePoint a0) { return null; }
    public Object offsetBy(Object a0, Object a1) { return null; }
    public Object replaceGeometry(CorePoint a0) { return null; }
    public Object setXY(Object a0, Object a1) { return null; }
    public CorePoint toGeometry() { return null; }
}
