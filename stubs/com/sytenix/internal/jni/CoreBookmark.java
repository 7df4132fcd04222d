// Stand-in for the map SDK's native core class CoreBookmark (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBookmark extends CoreObject {
    public CoreBookmark() {}
}
