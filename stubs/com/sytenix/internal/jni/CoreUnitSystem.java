// Stand-in for the map SDK's native core class CoreUnitSystem (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUnitSystem extends CoreObject {
    public CoreUnitSystem() {}
}
