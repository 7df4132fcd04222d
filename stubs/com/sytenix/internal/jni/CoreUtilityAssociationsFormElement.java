// Stand-in for the map SDK's native core class CoreUtilityAssociationsFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssociationsFormElement extends CoreFormElement {
    public CoreVector associationFilters;
    public CoreVector associationsFilterResults;
    public boolean isEditable;
    public CoreUtilityAssociationsFormElement() {}
    public CoreTask fetchAssociationsFilterResultsAsync() { return CoreTask.unsupported(); }
    public void setIsEditableChangedCallback(Object a0) { }
}
