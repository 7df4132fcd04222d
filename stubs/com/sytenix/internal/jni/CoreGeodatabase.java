// Stand-in for the map SDK's native core class CoreGeodatabase (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeodatabase extends CoreObject {
    public CoreGeodatabase() {}
}
