// Stand-in for the map SDK's native core class CoreGenerateGeodatabaseParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateGeodatabaseParameters extends CoreObject {
    public CoreGenerateGeodatabaseParameters() {}
}
