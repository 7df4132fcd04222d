// Stand-in for the map SDK's native core class CoreAnalysis (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAnalysis extends CoreObject {
    public CoreAnalysis() {}
}
