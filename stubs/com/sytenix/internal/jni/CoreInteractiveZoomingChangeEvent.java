// Stand-in for the map SDK's native core class CoreInteractiveZoomingChangeEvent (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreInteractiveZoomingChangeEvent extends CoreObject {
    public CoreInteractiveZoomingChangeEvent() {}
}
