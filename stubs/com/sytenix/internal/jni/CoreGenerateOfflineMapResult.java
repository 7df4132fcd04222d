// Stand-in for the map SDK's native core class CoreGenerateOfflineMapResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateOfflineMapResult extends CoreObject {
    public CoreGenerateOfflineMapResult() {}
    public String path;
}
