// Stand-in for the map SDK's native core class CoreUtilityNamedTraceConfiguration (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityNamedTraceConfiguration extends CoreObject {
    public CoreUtilityNamedTraceConfiguration() {}
}
