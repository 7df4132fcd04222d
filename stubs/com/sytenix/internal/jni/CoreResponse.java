// Stand-in for the map SDK's native core class CoreResponse (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreResponse extends CoreObject {
    public CoreResponse() {}
}
