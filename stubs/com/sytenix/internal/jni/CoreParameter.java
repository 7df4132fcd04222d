// Stand-in for the map SDK's native core class CoreParameter (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreParameter extends CoreObject {
    public CoreParameter() {}
}
