// Stand-in for the map SDK's native core class CoreSuggestResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSuggestResult extends CoreObject {
    public CoreSuggestResult() {}
}
