// Stand-in for the map SDK's native core class CoreResourceProvider (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreResourceProvider extends CoreObject {
    public CoreResourceProvider() {}
    public void setGetResourceStringCallback(Object a0) { }
}
