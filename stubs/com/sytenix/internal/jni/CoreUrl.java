// Stand-in for the map SDK's native core class CoreUrl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUrl extends CoreObject {
    public CoreUrl() {}
}
