// Stand-in for the map SDK's native callback: a job's status changed.
package com.sytenix.internal.jni;

public interface CoreJobStatusChangedCallbackListener {
    void call(CoreJobStatus status);
}
