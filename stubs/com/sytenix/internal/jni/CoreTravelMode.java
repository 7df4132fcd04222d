// Stand-in for the map SDK's native core class CoreTravelMode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTravelMode extends CoreObject {
    public CoreTravelMode() {}
}
