// Stand-in for the map SDK's native core class CoreArcGISFeature (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISFeature extends CoreFeature {
    public boolean canEditAttachments;
    public boolean canUpdateGeometry;
    public CoreFeatureSubtype featureSubtype;
    public CoreArcGISFeature() {}
    /**
     * Attachment calls return CoreTask.unsupported() and relate calls only return null, whereas
     * the native feature performs these edits.
     */
    public CoreTask addAttachment(Object a0, Object a1, Object a2) { return CoreTask.unsupported(); }
    public CoreTask deleteAttachment(CoreAttachment a0) { return CoreTask.unsupported(); }
    public CoreTask deleteAttachments(Object a0) { return CoreTask.unsupported(); }
    public CoreTask fetchAttachments() { return CoreTask.unsupported(); }
    public Object relateFeature(CoreArcGISFeature a0) { return null; }
    public Object relateFeatureWithRelationshipInfo(CoreArcGISFeature a0, CoreRelationshipInfo a1) { return null; }
    public Object unrelateFeature(CoreArcGISFeature a0) { return null; }
    public CoreTask updateAttachment(CoreAttachment a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
}
