// Stand-in for the map SDK's native core class CoreLocationDisplayAutoPanMode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDisplayAutoPanMode extends CoreObject {
    public CoreLocationDisplayAutoPanMode() {}
}
