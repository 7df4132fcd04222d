// Stand-in for the map SDK's native core class CoreImageOverlay (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreImageOverlay extends CoreObject {
    public CoreImageOverlay() {}
}
