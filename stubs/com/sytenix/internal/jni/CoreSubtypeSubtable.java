// Stand-in for the map SDK's native core class CoreSubtypeSubtable (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSubtypeSubtable extends CoreObject {
    public CoreSubtypeSubtable() {}
}
