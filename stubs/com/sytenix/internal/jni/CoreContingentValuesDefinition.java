// Stand-in for the map SDK's native core class CoreContingentValuesDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreContingentValuesDefinition extends CoreObject {
    public CoreContingentValuesDefinition() {}
}
