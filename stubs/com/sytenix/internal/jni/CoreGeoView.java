// Stand-in for the map SDK's native core class CoreGeoView (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeoView extends CoreObject {
    public Object attributionText;
    public Object drawStatus;
    public CoreVector graphicsOverlays;
    public CoreGrid grid;
    public Object height;
    public CoreVector imageOverlays;
    public boolean isAttributionTextVisible;
    public boolean isNavigating;
    public boolean isWrapAroundEnabled;
    public CoreViewLabelProperties labeling;
    public CoreSelectionProperties selectionProperties;
    public CoreSpatialReference spatialReference;
    public CoreTimeExtent timeExtent;
    public Object width;
    public CoreGeoView() {}
    public Object draw(Object a0) { return null; }
    public CoreTask exportImageAsync() { return null; }
    public Object geometryEditorInteractionCancel() { return null; }
    public Object geometryEditorInteractionDragEnd(Object a0) { return null; }
    public Object geometryEditorInteractionDragMove(Object a0) { return null; }
    public boolean geometryEditorInteractionDragStart(Object a0, Object a1) { return false; }
    public boolean geometryEditorInteractionTap(Object a0, Object a1) { return false; }
    public CoreViewpoint getCurrentViewpoint(CoreViewpointType a0) { return null; }
    public CoreLayerViewState getLayerViewState(CoreLayer a0) { return null; }
    public Object hasValidSize() { return null; }
    public CoreTask identifyGraphicsOverlay(CoreGraphicsOverlay a0, Object a1, Object a2, Object a3) { return null; }
    public CoreTask identifyGraphicsOverlayWithMaxResults(CoreGraphicsOverlay a0, Object a1, Object a2, Object a3, Object a4) { return null; }
    public CoreTask identifyGraphicsOverlays(Object a0, Object a1, Object a2) { return null; }
    public CoreTask identifyGraphicsOverlaysWithMaxResults(Object a0, Object a1, Object a2, Object a3) { return null; }
    public CoreTask identifyLayer(CoreLayer a0, Object a1, Object a2, Object a3) { return null; }
    public CoreTask identifyLayerWithMaxResults(CoreLayer a0, Object a1, Object a2, Object a3, Object a4) { return null; }
    public CoreTask identifyLayers(Object a0, Object a1, Object a2) { return null; }
    public CoreTask identifyLayersWithMaxResults(Object a0, Object a1, Object a2, Object a3) { return null; }
    public Object interactionZoomInAnimated(Object a0, Object a1) { return null; }
    public Object interactionZoomOutAnimated(Object a0, Object a1) { return null; }
    public Object pause(Object a0, Object a1) { return null; }
    public Object pulse() { return null; }
    public Object resize(Object a0, Object a1) { return null; }
    public Object resume(Object a0) { return null; }
    public void setAttributionChangedCallback(CoreAttributionChangedCallbackListener a0) { }
    public CoreTask setBookmarkAsync(CoreBookmark a0) { return null; }
    public void setDrawRequestedCallback(CoreDrawRequestedCallbackListener a0) { }
    public void setDrawStatusChangedCallback(CoreDrawStatusChangedCallbackListener a0) { }
    public Object setIsInteracting(Object a0) { return null; }
    public void setLayerViewStateChangedCallback(CoreLayerViewStateChangedCallbackListener a0) { }
    public void setNavigationChangedCallback(CoreNavigationChangedCallbackListener a0) { }
    public void setSpatialReferenceChangedCallback(CoreSpatialReferenceChangedCallbackListener a0) { }
    public void setTimeExtentChangedCallback(CoreTimeExtentChangedCallbackListener a0) { }
    public Object setViewpoint(CoreViewpoint a0) { return null; }
    public CoreTask setViewpointAsync(CoreViewpoint a0) { return null; }
    public void setViewpointChangedCallback(CoreViewpointChangedCallbackListener a0) { }
    public CoreTask setViewpointWithDurationAsync(CoreViewpoint a0, Object a1) { return null; }
}
