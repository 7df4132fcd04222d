// Stand-in for the map SDK's native core class CoreLocation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocation extends CoreObject {
    public CoreDictionary additionalSourceProperties;
    public double course;
    public double horizontalAccuracy;
    public boolean lastKnown;
    public CoreLocationType objectType;
    public CorePoint position;
    public CoreDateTime timestamp;
    public double velocity;
    public double verticalAccuracy;
    public CoreLocation() {}
    public CoreLocation(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
}
