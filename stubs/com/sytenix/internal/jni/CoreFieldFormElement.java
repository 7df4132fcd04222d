// Stand-in for the map SDK's native core class CoreFieldFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFieldFormElement extends CoreFormElement {
    public CoreDomain domain;
    public String fieldName;
    public CoreFieldType fieldType;
    public String formattedValue;
    public boolean hasValueExpression;
    public String hint;
    public CoreFormInput input;
    public boolean isEditable;
    public boolean isRequired;
    public CoreArray validationErrors;
    public CoreElement value;
    public CoreFieldFormElement() {}
    /**
     * These setters drop the listener, so the SDK's change callbacks never fire here.
     */
    public void setIsEditableChangedCallback(Object a0) { }
    public void setIsRequiredChangedCallback(Object a0) { }
    public void setValidationErrorsChangedCallback(Object a0) { }
    public void setValueChangedCallback(Object a0) { }
    public Object updateValue(Object a0) { return null; }
}
