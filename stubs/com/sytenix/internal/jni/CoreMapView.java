// Stand-in for the map SDK's native 2D map view: the map, interaction on the viewport, scale and rotation callbacks.
package com.sytenix.internal.jni;

/**
 * Viewport math is inherited from CoreGeoView; this stub stores the map, applies its spatial
 * reference (Web Mercator when it has none) and initial viewpoint in setMap, and calls the scale
 * or rotation listener only when that value differs from the last one seen.
 */
public class CoreMapView extends CoreGeoView {
    private CoreMap map;
    public CoreLocationDisplay locationDisplay = new CoreLocationDisplay();
    public CoreBackgroundGrid backgroundGrid;
    public CoreWrapAroundMode wrapAroundMode;
    public CoreGeometryEditor geometryEditor;
    public CoreInsets viewInsets = new CoreInsets(0, 0, 0, 0);
    private CoreScaleChangedCallbackListener scaleChanged;
    private CoreRotationChangedCallbackListener rotationChanged;
    private double lastScale = Double.NaN, lastRotation = Double.NaN;

    /**
     * pulseThread is ignored.
     */
    public CoreMapView(int width, int height, float density, CorePulseThread pulseThread) { super(width, height, density); }

    public CoreMap getMap() { return map; }

    public void setMap(CoreMap value) {
        map = value;
        if (value == null) return;
        setSpatialReference(value.spatialReference != null ? value.spatialReference : CoreSpatialReference.webMercator());
        if (value.initialViewpoint != null) setViewpoint(value.initialViewpoint);
    }

    public double getUnitsPerDIP() { return unitsPerPixel() * density; }

    @Override
    protected void viewpointChanged() {
        super.viewpointChanged();
        if (scale != lastScale) { lastScale = scale; if (scaleChanged != null) scaleChanged.call(); }
        if (rotation != lastRotation) { lastRotation = rotation; if (rotationChanged != null) rotationChanged.call(); }
    }

    // ---- viewpoint ----

    public CoreTask setViewpointCenterAsync(CorePoint center) { return setViewpointCenterWithScaleAsync(center, scale); }

    public CoreTask setViewpointCenterWithScaleAsync(CorePoint center, double newScale) {
        return setViewpointAsync(new CoreViewpoint(center, newScale, rotation, null));
    }

    public CoreTask setViewpointGeometryAsync(CoreGeometry geometry) { return setViewpointAsync(new CoreViewpoint(geometry, Double.NaN, rotation, null)); }

    public CoreTask setViewpointGeometryWithPaddingAsync(CoreGeometry geometry, double paddingInDips) {
        double[] box = Projection.bounds(geometry, spatialReference != null ? spatialReference : geometry.spatialReference);
        if (box == null) return CoreTask.done(CoreElement.fromBool(false));
        double pad = paddingInDips * (box[2] - box[0]) / Math.max(1, width / density - 2 * paddingInDips);
        CoreEnvelope padded = new CoreEnvelope(box[0] - pad, box[1] - pad, box[2] + pad, box[3] + pad, spatialReference != null ? spatialReference : geometry.spatialReference);
        return setViewpointAsync(new CoreViewpoint(padded, Double.NaN, rotation, null));
    }

    public CoreTask setViewpointRotationAsync(double angleDegrees) {
        if (!hasViewpoint) return CoreTask.done(CoreElement.fromBool(false));
        moveTo(centerX, centerY, Double.NaN, angleDegrees);
        return CoreTask.done(CoreElement.fromBool(true));
    }

    public CoreTask setViewpointScaleAsync(double newScale) {
        if (!hasViewpoint) return CoreTask.done(CoreElement.fromBool(false));
        moveTo(centerX, centerY, newScale, Double.NaN);
        return CoreTask.done(CoreElement.fromBool(true));
    }

    /**
     * Duration and curve are ignored; the view goes straight to the viewpoint without animating.
     */
    public CoreTask setViewpointWithDurationAndCurveAsync(CoreViewpoint viewpoint, float durationSeconds, CoreAnimationCurve curve) {
        return setViewpointAsync(viewpoint);
    }

    // ---- interaction ----

    /** Pans by an offset given as a fraction of the view's width and height. */
    public void interactionDrag(double normalizedX, double normalizedY) {
        CorePoint a = screenToLocation(new double[] {0, 0});
        CorePoint b = screenToLocation(new double[] {normalizedX * width, normalizedY * height});
        if (a == null || b == null) return;
        moveTo(centerX - (b.x - a.x), centerY - (b.y - a.y), Double.NaN, Double.NaN);
    }

    public void interactionZoomToScale(double targetScale, double[] focus) { zoomAbout(focus, targetScale); }

    public void interactionRotate(double deltaAngleDegrees, double[] focus) {
        if (!hasViewpoint) return;
        moveTo(centerX, centerY, Double.NaN, rotation + deltaAngleDegrees);
    }

    public boolean interactionUseLocationDisplayAnchor() { return false; }

    /**
     * Flings are ignored, so the view stays where it is.
     */
    public void interactionFlingAnimated(double velocityX, double velocityY) {}

    public boolean areInsetsValidAfterResize() { return true; }

    // ---- magnifier: nothing is drawn ----

    public void setMagnifierEnabled(boolean enabled) {}
    /**
     * Magnifier calls do nothing, and showMagnifierWithOffsetAt always reports false.
     */
    public void setAllowMagnifierToPanMap(boolean allow) {}
    public boolean showMagnifierWithOffsetAt(double[] screen) { return false; }
    public void hideMagnifier() {}
    public void setMagnifierImages(CoreImage mask, CoreImage border) {}

    // ---- callbacks ----

    public void setScaleChangedCallback(CoreScaleChangedCallbackListener listener) { scaleChanged = listener; }
    public void setRotationChangedCallback(CoreRotationChangedCallbackListener listener) { rotationChanged = listener; }
    /**
     * Geometry editor listeners are dropped and never called.
     */
    public void setGeometryEditorChangedCallback(CoreGeometryEditorChangedCallbackListener listener) {}
    public void setGeometryEditorPerformSnapHapticCallback(CoreGeometryEditorPerformSnapHapticCallbackListener listener) {}
}
