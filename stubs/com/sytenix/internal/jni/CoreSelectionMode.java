// Stand-in for the map SDK's native core class CoreSelectionMode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSelectionMode extends CoreObject {
    public CoreSelectionMode() {}
}
