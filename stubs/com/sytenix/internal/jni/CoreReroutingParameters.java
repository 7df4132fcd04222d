// Stand-in for the map SDK's native core class CoreReroutingParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreReroutingParameters extends CoreObject {
    public CoreReroutingParameters() {}
}
