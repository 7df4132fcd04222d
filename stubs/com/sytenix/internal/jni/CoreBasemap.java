// Stand-in for the map SDK's native core class CoreBasemap (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBasemap extends CoreObject {
    public CoreBasemap() {}
}
