// Stand-in for the map SDK's native core class CoreGeotriggerNotificationInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeotriggerNotificationInfo extends CoreObject {
    public CoreGeotriggerNotificationInfo() {}
}
