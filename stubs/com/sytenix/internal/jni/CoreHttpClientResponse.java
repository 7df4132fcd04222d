// Stand-in for the map SDK's native core class CoreHttpClientResponse (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreHttpClientResponse extends CoreObject {
    public CoreHttpClientResponse() {}
}
