// Stand-in for the map SDK's native core class CoreFeatureForm (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureForm extends CoreObject {
    public CoreAttachmentsFormElement defaultAttachmentsElement;
    public CoreFeatureFormDefinition definition;
    public String description;
    public CoreVector elements;
    public CoreArcGISFeature feature;
    public boolean hasEdits;
    public boolean preserveFieldValuesWhenHidden;
    public String title;
    public CoreDictionary validationErrors;
    public CoreFeatureForm() {}
    public CoreFeatureForm(Object a0) {}
    public CoreFeatureForm(Object a0, Object a1) {}
    public Object discardEdits() { return null; }
    public CoreTask evaluateExpressionsAsync() { return CoreTask.unsupported(); }
    public CoreTask finishEditingAsync() { return CoreTask.unsupported(); }
    /**
     * These setters ignore the listener here, so no change is ever reported, as the SDK would
     * report it.
     */
    public void setHasEditsChangedCallback(Object a0) { }
    public void setTitleChangedCallback(Object a0) { }
    public void setValidationErrorsChangedCallback(Object a0) { }
}
