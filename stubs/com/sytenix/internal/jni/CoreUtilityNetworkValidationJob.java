// Stand-in for the map SDK's native core class CoreUtilityNetworkValidationJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityNetworkValidationJob extends CoreJob {
    public CoreUtilityNetworkValidationJob() {}
}
