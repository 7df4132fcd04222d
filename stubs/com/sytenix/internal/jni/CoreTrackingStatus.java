// Stand-in for the map SDK's native core class CoreTrackingStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTrackingStatus extends CoreObject {
    public Object value;
    public CoreTrackingStatus() {}
}
