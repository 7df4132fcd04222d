// Stand-in for the map SDK's native core class CoreSnapRuleBehavior (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSnapRuleBehavior extends CoreObject {
    public CoreSnapRuleBehavior() {}
}
