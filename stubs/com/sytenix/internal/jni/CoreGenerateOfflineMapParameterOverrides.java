// Stand-in for the map SDK's native core class CoreGenerateOfflineMapParameterOverrides (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateOfflineMapParameterOverrides extends CoreObject {
    public CoreGenerateOfflineMapParameterOverrides() {}
}
