// Stand-in for the map SDK's native core class CoreSnapChangedInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSnapChangedInfo extends CoreObject {
    public CoreSnapChangedInfo() {}
}
