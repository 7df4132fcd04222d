// Stand-in for the map SDK's native core class CoreStatisticsQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreStatisticsQueryParameters extends CoreObject {
    public CoreStatisticsQueryParameters() {}
}
