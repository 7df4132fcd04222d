// Stand-in for the map SDK's native core class CoreUtilityNetworkDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityNetworkDefinition extends CoreObject {
    public CoreUtilityNetworkDefinition() {}
}
