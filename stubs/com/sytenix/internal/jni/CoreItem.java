// Stand-in for the map SDK's native core class CoreItem (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreItem extends CoreObject {
    public CoreItem() {}
}
