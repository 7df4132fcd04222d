// Stand-in for the map SDK's native core class CoreHeader (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreHeader extends CoreObject {
    public CoreHeader() {}
}
