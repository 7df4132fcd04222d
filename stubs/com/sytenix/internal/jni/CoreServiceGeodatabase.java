// Stand-in for the map SDK's native core class CoreServiceGeodatabase (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceGeodatabase extends CoreObject {
    public CoreServiceGeodatabase() {}
    public String url;
}
