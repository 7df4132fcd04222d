// Stand-in for the map SDK's native core class CoreCurbApproach (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCurbApproach extends CoreObject {
    public CoreCurbApproach() {}
}
