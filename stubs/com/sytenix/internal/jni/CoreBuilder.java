// Stand-in for the map SDK's native core class CoreBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreBuilder extends CoreObject {
    public CoreBuilder() {}
}
