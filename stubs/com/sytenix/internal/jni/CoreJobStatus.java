// Stand-in for the map SDK's native job states.
package com.sytenix.internal.jni;

public enum CoreJobStatus { NOTSTARTED, STARTED, PAUSED, SUCCEEDED, FAILED, CANCELING }
