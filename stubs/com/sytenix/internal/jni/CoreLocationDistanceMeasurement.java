// Stand-in for the map SDK's native core class CoreLocationDistanceMeasurement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDistanceMeasurement extends CoreAnalysis {
    public CoreDistance directDistance;
    public CorePoint endLocation;
    public CoreDistance horizontalDistance;
    public CorePoint startLocation;
    public CoreUnitSystem unitSystem;
    public CoreDistance verticalDistance;
    public CoreLocationDistanceMeasurement() {}
    public CoreLocationDistanceMeasurement(Object a0, Object a1) {}
    public void setMeasurementChangedCallback(Object a0) { }
}
