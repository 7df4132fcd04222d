// Stand-in for the map SDK's native core class CoreSnapSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSnapSource extends CoreObject {
    public CoreSnapSource() {}
}
