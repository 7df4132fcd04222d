// Stand-in for the map SDK's native core class CoreKMLTourController (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLTourController extends CoreObject {
    public double currentPosition;
    public double totalDuration;
    public CoreKMLTour tour;
    public CoreKMLTourController() {}
    public Object pause() { return null; }
    public Object play() { return null; }
    public Object registerAudioPlayer(CoreKMLAudioPlayer a0) { return null; }
    public Object reset() { return null; }
    public void setCurrentPositionChangedCallback(Object a0) { }
    public void setTotalDurationChangedCallback(Object a0) { }
    public void setCreateAudioPlayerCallback(Object a0) { }
}
