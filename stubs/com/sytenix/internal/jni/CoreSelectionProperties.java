// Stand-in for the map SDK's native core class CoreSelectionProperties (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSelectionProperties extends CoreObject {
    public CoreSelectionProperties() {}
}
