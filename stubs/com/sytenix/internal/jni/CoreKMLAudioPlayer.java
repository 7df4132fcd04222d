// Stand-in for the map SDK's native core class CoreKMLAudioPlayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLAudioPlayer extends CoreObject {
    public double currentPosition;
    public String source;
    public double totalDuration;
    public CoreKMLAudioPlayer() {}
    public CoreKMLAudioPlayer(Object a0) {}
    public void setDestroyCallback(CoreDestroyCallbackListener a0) { }
    public void setGetCurrentPositionCallback(CoreGetCurrentPositionCallbackListener a0) { }
    public void setGetTotalDurationCallback(CoreGetTotalDurationCallbackListener a0) { }
    public void setPauseCallback(CorePauseCallbackListener a0) { }
    public void setPlayCallback(CorePlayCallbackListener a0) { }
}
