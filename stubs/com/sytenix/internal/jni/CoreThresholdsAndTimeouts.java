// Stand-in for the map SDK's native core class CoreThresholdsAndTimeouts (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreThresholdsAndTimeouts extends CoreObject {
    public CoreThresholdsAndTimeouts() {}
}
