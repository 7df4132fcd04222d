// Stand-in for the map SDK's native core class CoreUtilityNetworkState (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityNetworkState extends CoreObject {
    public CoreUtilityNetworkState() {}
}
