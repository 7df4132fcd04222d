// Stand-in for the map SDK's native core class CoreKmlNetworkLink (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlNetworkLink extends CoreObject {
    public CoreKmlNetworkLink() {}
}
