// Stand-in for the map SDK's native core class CoreSimulationParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSimulationParameters extends CoreObject {
    public double horizontalAccuracy;
    public CoreDateTime startTime;
    public double velocity;
    public double verticalAccuracy;
    public CoreSimulationParameters() {}
    public CoreSimulationParameters(Object a0, Object a1, Object a2, Object a3) {}
}
