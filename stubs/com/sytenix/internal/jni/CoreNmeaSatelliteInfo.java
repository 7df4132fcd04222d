// Stand-in for the map SDK's native core class CoreNmeaSatelliteInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNmeaSatelliteInfo extends CoreObject {
    public CoreNmeaSatelliteInfo() {}
}
