// Stand-in for the map SDK's native job: the stand-in engine has no services, so a started job fails at once.
package com.sytenix.internal.jni;

/**
 * start() works only from NOTSTARTED or PAUSED, setting an error and FAILED, then calling the
 * status listener before the done listener; pause() returns false.
 */
public class CoreJob extends CoreObject {
    public CoreError error;
    public int progress;
    public String serverJobId = "";
    public CoreJobStatus status = CoreJobStatus.NOTSTARTED;
    protected CoreJobDoneCallbackListener jobDone;
    protected CoreJobStatusChangedCallbackListener statusChanged;
    protected CoreProgressChangedCallbackListener progressChanged;

    public static CoreJob fromJSON(String json) { return null; }

    public boolean start() {
        if (status != CoreJobStatus.NOTSTARTED && status != CoreJobStatus.PAUSED) return false;
        error = new CoreError("This job is not available in the stand-in map engine.");
        status = CoreJobStatus.FAILED;
        if (statusChanged != null) statusChanged.call(status);
        if (jobDone != null) jobDone.call();
        return true;
    }

    public boolean pause() { return false; }
    public CoreTask cancelAsync() { return CoreTask.done(CoreElement.fromBool(false)); }
    public CoreTask checkStatusAsync() { return CoreTask.done(CoreElement.fromBool(true)); }

    public void setJobDoneCallback(CoreJobDoneCallbackListener listener) { jobDone = listener; }
    public void setStatusChangedCallback(CoreJobStatusChangedCallbackListener listener) { statusChanged = listener; }
    public void setMessageAddedCallback(CoreMessageAddedCallbackListener listener) {}
    public void setProgressChangedCallback(CoreProgressChangedCallbackListener listener) { progressChanged = listener; }
}
