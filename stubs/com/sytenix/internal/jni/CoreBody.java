// Stand-in for the map SDK's native core class CoreBody (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBody extends CoreObject {
    public CoreBody() {}
}
