// Stand-in for the map SDK's native core class CoreLocationDisplay (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Fields only hold state: setAutoPanMode returns null and leaves autoPanMode unchanged, and the
 * callback setters drop their listener, so none ever fires.
 */
public class CoreLocationDisplay extends CoreObject {
    public CoreSymbol accuracySymbol;
    public CoreSymbol acquiringSymbol;
    public CoreLocationDisplayAutoPanMode autoPanMode;
    public CoreSymbol courseSymbol;
    public CoreLocationDataSource dataSource;
    public CoreSymbol defaultSymbol;
    public double heading;
    public CoreSymbol headingSymbol;
    public double initialZoomScale;
    public CoreLocation location;
    public CorePoint mapLocation;
    public float navigationPointHeightFactor;
    public float opacity;
    public CoreSymbol pingAnimationSymbol;
    public boolean showAccuracy;
    public boolean showLocation;
    public boolean showPingAnimationSymbol;
    public boolean useCourseSymbolOnMovement;
    public float wanderExtentFactor;
    public CoreLocationDisplay() {}
    public Object setAutoPanMode(CoreLocationDisplayAutoPanMode a0) { return null; }
    public void setAutoPanModeChangedCallback(Object a0) { }
    public void setLocationChangedCallback(Object a0) { }
    public void setStatusChangedCallback(Object a0) { }
}
