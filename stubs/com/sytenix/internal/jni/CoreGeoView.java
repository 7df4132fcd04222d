// Stand-in for the map SDK's native view: draws nothing, keeps the viewport (size, centre, scale, rotation) and
// converts between screen and map coordinates.
package com.sytenix.internal.jni;

import java.util.ArrayList;
import java.util.List;

public class CoreGeoView extends CoreObject {
    /** Metres per device-independent pixel at scale 1 (96 DIPs an inch). */
    protected static final double METERS_PER_DIP = 0.0254 / 96.0;
    private static final double DEFAULT_SCALE = 5.0e7;

    public int width, height;
    protected final double density;
    public CoreSpatialReference spatialReference;
    protected double centerX, centerY, scale = DEFAULT_SCALE, rotation;
    protected boolean hasViewpoint;

    public final CoreVector graphicsOverlays = new CoreVector(CoreElementType.OTHER);
    public final CoreVector imageOverlays = new CoreVector(CoreElementType.OTHER);
    public CoreTimeExtent timeExtent;
    public CoreGrid grid;
    public CoreViewLabelProperties labeling;
    public CoreSelectionProperties selectionProperties;
    public boolean isAttributionTextVisible = true;
    /**
     * Navigation and wrap-around are fixed false here, while the SDK reports gestures in progress
     * and can wrap the map across the antimeridian.
     */
    public final boolean isNavigating = false;
    public final boolean isWrapAroundEnabled = false;
    /**
     * Always empty here, unlike the SDK, which lists the sources of the layers shown.
     */
    public final String attributionText = "";
    public final CoreDrawStatus drawStatus = CoreDrawStatus.COMPLETED;

    private CoreViewpointChangedCallbackListener viewpointChanged;
    private CoreSpatialReferenceChangedCallbackListener spatialReferenceChanged;
    private CoreTimeExtentChangedCallbackListener timeExtentChanged;

    public CoreGeoView(int width, int height, double density) {
        this.width = width;
        this.height = height;
        this.density = density > 0 ? density : 1.0;
    }

    // ---- viewport ----

    /** Map units per screen pixel. */
    public double unitsPerPixel() {
        double metersPerPixel = scale * METERS_PER_DIP / density;
        return spatialReference != null && spatialReference.isGeographic() ? metersPerPixel / 111319.49079327357 : metersPerPixel;
    }

    public double getScale() { return scale; }
    public double getRotation() { return rotation; }

    public CorePoint center() { return new CorePoint(centerX, centerY, spatialReference); }

    public CorePoint screenToLocation(double[] screen) {
        if (!hasViewpoint) return null;
        double dx = (screen[0] - width / 2.0) * unitsPerPixel();
        double dy = (height / 2.0 - screen[1]) * unitsPerPixel();
        double r = Math.toRadians(rotation);
        return new CorePoint(centerX + dx * Math.cos(r) - dy * Math.sin(r), centerY + dx * Math.sin(r) + dy * Math.cos(r), spatialReference);
    }

    public double[] locationToScreen(CorePoint point) {
        CorePoint p = inViewReference(point);
        if (p == null || !hasViewpoint) return new double[] {Double.NaN, Double.NaN};
        double dx = p.x - centerX, dy = p.y - centerY;
        double r = Math.toRadians(rotation);
        double ux = dx * Math.cos(r) + dy * Math.sin(r), uy = -dx * Math.sin(r) + dy * Math.cos(r);
        return new double[] {width / 2.0 + ux / unitsPerPixel(), height / 2.0 - uy / unitsPerPixel()};
    }

    /** The visible area as a polygon of the four corners of the view. */
    public CorePolygon getVisibleArea() {
        if (!hasViewpoint) return null;
        List<CorePoint> ring = new ArrayList<>();
        double[][] corners = {{0, 0}, {width, 0}, {width, height}, {0, height}};
        for (double[] c : corners) ring.add(screenToLocation(c));
        List<List<CorePoint>> parts = new ArrayList<>();
        parts.add(ring);
        return new CorePolygon(parts, spatialReference);
    }

    protected CorePoint inViewReference(CorePoint point) {
        if (point == null) return null;
        if (spatialReference == null || point.spatialReference == null || spatialReference.equals(point.spatialReference)) return point;
        return Projection.project(point, spatialReference);
    }

    protected void moveTo(double x, double y, double newScale, double newRotation) {
        centerX = x;
        centerY = y;
        if (!Double.isNaN(newScale) && newScale > 0) scale = newScale;
        if (!Double.isNaN(newRotation)) rotation = ((newRotation % 360) + 360) % 360;
        hasViewpoint = true;
        viewpointChanged();
    }

    protected void viewpointChanged() {
        if (viewpointChanged != null) viewpointChanged.call();
    }

    public void setViewpoint(CoreViewpoint viewpoint) {
        if (viewpoint == null || viewpoint.targetGeometry == null) return;
        if (spatialReference == null) setSpatialReference(viewpoint.targetGeometry.spatialReference);
        CoreGeometry target = viewpoint.targetGeometry;
        if (target instanceof CorePoint) {
            CorePoint c = inViewReference((CorePoint) target);
            if (c != null) moveTo(c.x, c.y, viewpoint.targetScale, viewpoint.rotation);
            return;
        }
        double[] box = Projection.bounds(target, spatialReference);
        if (box == null) return;
        double w = Math.max(width, 1), h = Math.max(height, 1);
        double unitsPerPixel = Math.max((box[2] - box[0]) / w, (box[3] - box[1]) / h);
        double metersPerPixel = spatialReference != null && spatialReference.isGeographic() ? unitsPerPixel * 111319.49079327357 : unitsPerPixel;
        double fitScale = metersPerPixel * density / METERS_PER_DIP;
        moveTo((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, fitScale > 0 ? fitScale : Double.NaN, viewpoint.rotation);
    }

    public CoreTask setViewpointAsync(CoreViewpoint viewpoint) {
        setViewpoint(viewpoint);
        return CoreTask.done(CoreElement.fromBool(true));
    }

    /**
     * The duration is ignored: the view jumps at once, where the SDK animates the move.
     */
    public CoreTask setViewpointWithDurationAsync(CoreViewpoint viewpoint, float durationSeconds) { return setViewpointAsync(viewpoint); }

    public CoreViewpoint getCurrentViewpoint(CoreViewpointType type) {
        if (!hasViewpoint) return null;
        if (type == CoreViewpointType.BOUNDINGGEOMETRY) {
            double[] box = Projection.bounds(getVisibleArea(), spatialReference);
            return new CoreViewpoint(new CoreEnvelope(box[0], box[1], box[2], box[3], spatialReference), scale, rotation, null);
        }
        return new CoreViewpoint(center(), scale, rotation, null);
    }

    public void setSpatialReference(CoreSpatialReference value) {
        if (value == null || value.equals(spatialReference)) return;
        spatialReference = value;
        hasViewpoint = false;
        if (spatialReferenceChanged != null) spatialReferenceChanged.call();
    }

    public void setTimeExtent(CoreTimeExtent value) {
        timeExtent = value;
        if (timeExtentChanged != null) timeExtentChanged.call();
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean hasValidSize() { return width > 0 && height > 0; }

    // ---- interaction ----

    public void interactionZoomInAnimated(double[] focus, double factor) { zoomAbout(focus, scale / factor); }
    /**
     * Zooming, in or out, applies at once, with none of the animation the SDK plays.
     */
    public void interactionZoomOutAnimated(double[] focus, double factor) { zoomAbout(focus, scale * factor); }

    protected void zoomAbout(double[] focus, double newScale) {
        CorePoint before = screenToLocation(focus);
        if (before == null) return;
        scale = newScale;
        CorePoint after = screenToLocation(focus);
        moveTo(centerX + before.x - after.x, centerY + before.y - after.y, newScale, Double.NaN);
    }

    // ---- what the stand-in engine does not do: drawing, identify, export ----

    public void draw(Object device) {}
    public void pulse() {}
    public void pause(Object device, CoreGraphicsHardwareResources resources) {}
    public void resume(Object device) {}
    public void setIsInteracting(boolean interacting) {}
    public CoreTask exportImageAsync() { return CoreTask.unsupported(); }
    /**
     * Bookmarks finish with false and leave the viewport as it is, while the SDK moves to the
     * bookmark's viewpoint.
     */
    public CoreTask setBookmarkAsync(CoreBookmark bookmark) { return CoreTask.done(CoreElement.fromBool(false)); }
    /**
     * A layer view state is never given here, while the SDK returns the layer's state in the view.
     */
    public CoreLayerViewState getLayerViewState(CoreLayer layer) { return null; }
    /**
     * Layer identify always finishes with an empty array, whatever lies under the point, where the
     * SDK returns the features hit.
     */
    public CoreTask identifyLayer(CoreLayer layer, double[] screen, double tolerance, boolean popupsOnly) { return emptyResults(); }
    public CoreTask identifyLayerWithMaxResults(CoreLayer layer, double[] screen, double tolerance, boolean popupsOnly, int max) { return emptyResults(); }
    public CoreTask identifyLayers(double[] screen, double tolerance, boolean popupsOnly) { return emptyResults(); }
    public CoreTask identifyLayersWithMaxResults(double[] screen, double tolerance, boolean popupsOnly, int max) { return emptyResults(); }
    /**
     * Geometry editor gestures are not handled: taps and drag starts report false and the other
     * calls do nothing.
     */
    public boolean geometryEditorInteractionTap(double[] screen, CoreInteractionDeviceType type) { return false; }
    public boolean geometryEditorInteractionDragStart(double[] screen, CoreInteractionDeviceType type) { return false; }
    public void geometryEditorInteractionDragMove(double[] screen) {}
    public void geometryEditorInteractionDragEnd(double[] screen) {}
    public void geometryEditorInteractionCancel() {}

    // ---- identify of graphics: hit tests of the graphics that the overlays keep ----

    /** The square of [tolerance] DIPs about a screen point, in map coordinates. */
    private CoreEnvelope searchArea(double[] screen, double tolerance) {
        double half = tolerance * density;
        CorePoint a = screenToLocation(new double[] {screen[0] - half, screen[1] - half});
        CorePoint b = screenToLocation(new double[] {screen[0] + half, screen[1] + half});
        return a == null || b == null ? null : new CoreEnvelope(a.x, a.y, b.x, b.y, spatialReference);
    }

    public CoreTask identifyGraphicsOverlay(CoreGraphicsOverlay overlay, double[] screen, double tolerance, boolean popupsOnly) {
        return identifyGraphicsOverlayWithMaxResults(overlay, screen, tolerance, popupsOnly, Integer.MAX_VALUE);
    }

    /**
     * popupsOnly is ignored here, so graphics are returned even where the SDK would return only
     * popups.
     */
    public CoreTask identifyGraphicsOverlayWithMaxResults(CoreGraphicsOverlay overlay, double[] screen, double tolerance, boolean popupsOnly, int max) {
        CoreEnvelope area = searchArea(screen, tolerance);
        CoreIdentifyGraphicsOverlayResult result = area == null ? null : overlay.identify(area, max);
        if (result == null) result = new CoreIdentifyGraphicsOverlayResult(overlay.owner, java.util.Collections.emptyList());
        return CoreTask.done(new CoreElement(result, CoreElementType.OTHER));
    }

    public CoreTask identifyGraphicsOverlays(double[] screen, double tolerance, boolean popupsOnly) {
        return identifyGraphicsOverlaysWithMaxResults(screen, tolerance, popupsOnly, Integer.MAX_VALUE);
    }

    public CoreTask identifyGraphicsOverlaysWithMaxResults(double[] screen, double tolerance, boolean popupsOnly, int max) {
        CoreVector results = new CoreVector(CoreElementType.OTHER);
        CoreEnvelope area = searchArea(screen, tolerance);
        // The topmost overlay (the last added) first.
        for (long i = graphicsOverlays.getSize() - 1; area != null && i >= 0; i--) {
            Object overlay = graphicsOverlays.at(i).getValue();
            if (!(overlay instanceof CoreGraphicsOverlay)) continue;
            CoreIdentifyGraphicsOverlayResult result = ((CoreGraphicsOverlay) overlay).identify(area, max);
            if (result != null) results.add(new CoreElement(result, CoreElementType.OTHER));
        }
        return CoreTask.done(new CoreElement(results, CoreElementType.ARRAY));
    }

    protected static CoreTask emptyResults() { return CoreTask.done(new CoreElement(new CoreArray(CoreElementType.OTHER), CoreElementType.ARRAY)); }

    // ---- callbacks ----

    public void setViewpointChangedCallback(CoreViewpointChangedCallbackListener listener) { viewpointChanged = listener; }
    public void setSpatialReferenceChangedCallback(CoreSpatialReferenceChangedCallbackListener listener) { spatialReferenceChanged = listener; }
    public void setTimeExtentChangedCallback(CoreTimeExtentChangedCallbackListener listener) { timeExtentChanged = listener; }
    /**
     * These five setters drop the listener, so navigation, view state, attribution and draw events
     * never fire here, unlike in the SDK.
     */
    public void setNavigationChangedCallback(CoreNavigationChangedCallbackListener listener) {}
    public void setLayerViewStateChangedCallback(CoreLayerViewStateChangedCallbackListener listener) {}
    public void setAttributionChangedCallback(CoreAttributionChangedCallbackListener listener) {}
    public void setDrawStatusChangedCallback(CoreDrawStatusChangedCallbackListener listener) {}
    public void setDrawRequestedCallback(CoreDrawRequestedCallbackListener listener) {}
}
