// Stand-in for the map SDK's native core class CoreMultipartBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMultipartBuilder extends CoreObject {
    public CoreMultipartBuilder() {}
}
