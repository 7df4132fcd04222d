// Stand-in for the map SDK's native core class CoreUtilityTerminal (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityTerminal extends CoreObject {
    public CoreUtilityTerminal() {}
}
