// Stand-in for the map SDK's native core class CoreContingentValuesResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreContingentValuesResult extends CoreObject {
    public CoreContingentValuesResult() {}
}
