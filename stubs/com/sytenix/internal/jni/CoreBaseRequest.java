// Stand-in for the map SDK's native core class CoreBaseRequest (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBaseRequest extends CoreObject {
    public CoreBaseRequest() {}
}
