// Stand-in for the map SDK's native core class CoreBeaconInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBeaconInfo extends CoreObject {
    public CoreBeaconInfo() {}
}
