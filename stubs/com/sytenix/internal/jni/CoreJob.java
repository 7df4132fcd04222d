// Stand-in for the map SDK's native core class CoreJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJob extends CoreObject {
    public CoreVector error;
    public Object progress;
    public String serverJobId;
    public CoreJobStatus status;
    public CoreJob() {}
    public static CoreJob fromJSON(Object a0) { return null; }
    public CoreTask cancelAsync() { return null; }
    public CoreTask checkStatusAsync() { return null; }
    public boolean pause() { return false; }
    public void setJobDoneCallback(CoreJobDoneCallbackListener a0) { }
    public void setMessageAddedCallback(CoreMessageAddedCallbackListener a0) { }
    public void setProgressChangedCallback(CoreProgressChangedCallbackListener a0) { }
    public void setStatusChangedCallback(CoreStatusChangedCallbackListener a0) { }
    public boolean start() { return false; }
}
