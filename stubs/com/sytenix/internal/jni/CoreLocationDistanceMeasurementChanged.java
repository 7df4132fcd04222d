// Stand-in for the map SDK's native core class CoreLocationDistanceMeasurementChanged (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDistanceMeasurementChanged extends CoreObject {
    public CoreLocationDistanceMeasurementChanged() {}
}
