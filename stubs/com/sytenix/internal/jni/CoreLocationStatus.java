// Stand-in for the map SDK's native core class CoreLocationStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationStatus extends CoreObject {
    public CoreLocationStatus() {}
}
