// Stand-in for the map SDK's native core class CoreAnnotationLayer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAnnotationLayer extends CoreLayer {
    public CoreLabelBarrierWeight barrierWeight;
    public String definitionExpression;
    public CoreArcGISFeatureTable featureTable;
    public long layerId;
    public double referenceScale;
    public CoreTask selectedFeaturesAsync;
    public String uri;
    public CoreAnnotationLayer() {}
    /**
     * The arguments are ignored, so fields such as uri and featureTable keep their defaults,
     * whereas the native layer is built from them.
     */
    public CoreAnnotationLayer(Object a0) {}
    public CoreAnnotationLayer(Object a0, Object a1) {}
    public Object clearSelection() { return null; }
    public Object clone() { return null; }
    public Object resetFeaturesVisible() { return null; }
    public Object selectFeature(CoreFeature a0) { return null; }
    public Object selectFeatures(Object a0) { return null; }
    public CoreTask selectFeaturesAsync(CoreQueryParameters a0, CoreSelectionMode a1) { return CoreTask.unsupported(); }
    public Object setFeatureVisible(CoreFeature a0, Object a1) { return null; }
    public Object setFeaturesVisible(Object a0, Object a1) { return null; }
    public Object unselectFeature(CoreFeature a0) { return null; }
    public Object unselectFeatures(Object a0) { return null; }
}
