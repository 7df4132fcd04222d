// Stand-in for the map SDK's native core class CoreStatisticsQueryResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreStatisticsQueryResult extends CoreObject {
    public CoreStatisticsQueryResult() {}
}
