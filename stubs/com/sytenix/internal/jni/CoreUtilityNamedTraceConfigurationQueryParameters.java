// Stand-in for the map SDK's native core class CoreUtilityNamedTraceConfigurationQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityNamedTraceConfigurationQueryParameters extends CoreObject {
    public CoreUtilityNamedTraceConfigurationQueryParameters() {}
}
