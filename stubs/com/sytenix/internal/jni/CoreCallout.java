// Stand-in for the map SDK's native core class CoreCallout (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCallout extends CoreObject {
    public CoreCallout() {}
}
