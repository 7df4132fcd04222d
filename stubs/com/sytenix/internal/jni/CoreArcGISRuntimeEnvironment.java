// Stand-in for the map SDK's native core class CoreArcGISRuntimeEnvironment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISRuntimeEnvironment extends CoreObject {
    public CoreArcGISRuntimeEnvironment() {}
    public static Object setCustomEglLibFilename(Object a0) { return null; }
    public static Object setCustomOpenglLibFilename(Object a0) { return null; }
}
