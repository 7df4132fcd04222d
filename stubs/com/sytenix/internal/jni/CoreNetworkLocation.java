// Stand-in for the map SDK's native core class CoreNetworkLocation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNetworkLocation extends CoreObject {
    public CoreNetworkLocation() {}
}
