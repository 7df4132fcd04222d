// Stand-in for the map SDK's native core class CoreNmeaLocation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNmeaLocation extends CoreLocation {
    public CoreNmeaLocation() {}
}
