// Stand-in for the map SDK's native core class CoreMapViewInteractionOptions (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMapViewInteractionOptions extends CoreObject {
    public CoreMapViewInteractionOptions() {}
}
