// Stand-in for the map SDK's native core class CoreRouteTracker (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRouteTracker extends CoreObject {
    public boolean isReroutingEnabled;
    public boolean skipCoincidentStops;
    public CoreTrackingStatus trackingStatus;
    public CoreUnitSystem voiceGuidanceUnitSystem;
    public CoreRouteTracker() {}
    public CoreRouteTracker(Object a0, Object a1, Object a2) {}
    public Object cancelRerouting() { return null; }
    public Object disableRerouting() { return null; }
    public CoreTask enableReroutingAsync(CoreReroutingParameters a0) { return CoreTask.unsupported(); }
    public CoreVoiceGuidance generateVoiceGuidance() { return null; }
    public void setNewVoiceGuidanceCallback(Object a0) { }
    public void setRerouteCompletedCallback(Object a0) { }
    public void setRerouteStartedCallback(Object a0) { }
    public Object setResourceProvider(CoreResourceProvider a0) { return null; }
    public void setSpeechEngineReadyCallback(Object a0) { }
    public void setTrackingStatusChangedCallback(Object a0) { }
    public CoreTask switchToNextDestinationAsync() { return CoreTask.unsupported(); }
    public CoreTask trackLocationAsync(CoreLocation a0) { return CoreTask.unsupported(); }
    public CoreTask updateRouteResultAsync(CoreRouteResult a0, Object a1) { return CoreTask.unsupported(); }
}
