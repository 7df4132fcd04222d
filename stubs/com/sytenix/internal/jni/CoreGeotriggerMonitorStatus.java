// Stand-in for the map SDK's native core class CoreGeotriggerMonitorStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeotriggerMonitorStatus extends CoreObject {
    public CoreGeotriggerMonitorStatus() {}
}
