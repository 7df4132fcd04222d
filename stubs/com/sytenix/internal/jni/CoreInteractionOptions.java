// Stand-in for the map SDK's native core class CoreInteractionOptions (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreInteractionOptions extends CoreObject {
    public CoreInteractionOptions() {}
}
