// Stand-in for the map SDK's native core class CoreSensorType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSensorType extends CoreObject {
    public static final CoreSensorType ACCELEROMETER = new CoreSensorType();
    public static final CoreSensorType GYROSCOPE = new CoreSensorType();
    public static final CoreSensorType MAGNETOMETER = new CoreSensorType();
    public Object name;
    public CoreSensorType() {}
}
