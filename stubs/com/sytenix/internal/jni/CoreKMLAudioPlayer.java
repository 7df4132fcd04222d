// Stand-in for the map SDK's native core class CoreKMLAudioPlayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLAudioPlayer extends CoreObject {
    public double currentPosition;
    public String source;
    public double totalDuration;
    public CoreKMLAudioPlayer() {}
    public CoreKMLAudioPlayer(Object a0) {}
    public void setDestroyCallback(Object a0) { }
    public void setGetCurrentPositionCallback(Object a0) { }
    public void setGetTotalDurationCallback(Object a0) { }
    public void setPauseCallback(Object a0) { }
    public void setPlayCallback(Object a0) { }
}
