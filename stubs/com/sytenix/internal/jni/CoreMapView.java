// Stand-in for the map SDK's native core class CoreMapView (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMapView extends CoreObject {
    public CoreBackgroundGrid backgroundGrid;
    public CoreGeometryEditor geometryEditor;
    public CoreLocationDisplay locationDisplay;
    public CoreMap map;
    public Object rotation;
    public Object scale;
    public double unitsPerDIP;
    public CoreInsets viewInsets;
    public CorePolygon visibleArea;
    public CoreWrapAroundMode wrapAroundMode;
    public CoreMapView() {}
    public CoreMapView(Object a0, Object a1, Object a2, Object a3) {}
    public boolean areInsetsValidAfterResize() { return false; }
    public Object hideMagnifier() { return null; }
    public Object interactionDrag(Object a0, Object a1) { return null; }
    public boolean interactionFlingAnimated(Object a0, Object a1) { return false; }
    public Object interactionRotate(Object a0, Object a1) { return null; }
    public boolean interactionUseLocationDisplayAnchor() { return false; }
    public Object interactionZoomToScale(Object a0, Object a1) { return null; }
    public Object locationToScreen(CorePoint a0) { return null; }
    public Object screenToLocation(Object a0) { return null; }
    public Object setAllowMagnifierToPanMap(Object a0) { return null; }
    public void setGeometryEditorChangedCallback(CoreGeometryEditorChangedCallbackListener a0) { }
    public void setGeometryEditorPerformSnapHapticCallback(CoreGeometryEditorPerformSnapHapticCallbackListener a0) { }
    public Object setMagnifierEnabled(Object a0) { return null; }
    public Object setMagnifierImages(CoreImage a0, CoreImage a1) { return null; }
    public void setRotationChangedCallback(CoreRotationChangedCallbackListener a0) { }
    public void setScaleChangedCallback(CoreScaleChangedCallbackListener a0) { }
    public CoreTask setViewpointCenterAsync(CorePoint a0) { return null; }
    public CoreTask setViewpointCenterWithScaleAsync(CorePoint a0, Object a1) { return null; }
    public CoreTask setViewpointGeometryAsync(CoreGeometry a0) { return null; }
    public CoreTask setViewpointGeometryWithPaddingAsync(CoreGeometry a0, Object a1) { return null; }
    public CoreTask setViewpointRotationAsync(Object a0) { return null; }
    public CoreTask setViewpointScaleAsync(Object a0) { return null; }
    public CoreTask setViewpointWithDurationAndCurveAsync(CoreViewpoint a0, Object a1, CoreAnimationCurve a2) { return null; }
    public boolean showMagnifierWithOffsetAt(Object a0) { return false; }
}
