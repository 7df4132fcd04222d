// Stand-in for the map SDK's native core class CoreWrapAroundMode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWrapAroundMode extends CoreObject {
    public CoreWrapAroundMode() {}
}
