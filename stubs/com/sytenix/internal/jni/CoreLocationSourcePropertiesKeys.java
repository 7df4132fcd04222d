// Stand-in for the map SDK's native core class CoreLocationSourcePropertiesKeys (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationSourcePropertiesKeys extends CoreObject {
    public CoreLocationSourcePropertiesKeys() {}
    public static String getFloor() { return null; }
    public static String getFloorLevelId() { return null; }
    public static String getPositionSource() { return null; }
    public static String getSatelliteCount() { return null; }
    public static String getTransmitterCount() { return null; }
}
