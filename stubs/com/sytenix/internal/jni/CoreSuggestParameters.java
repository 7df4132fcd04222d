// Stand-in for the map SDK's native core class CoreSuggestParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSuggestParameters extends CoreObject {
    public CoreSuggestParameters() {}
}
