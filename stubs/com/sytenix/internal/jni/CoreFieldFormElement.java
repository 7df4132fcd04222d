// Stand-in for the map SDK's native core class CoreFieldFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFieldFormElement extends CoreFormElement {
    public Object domain;
    public Object fieldName;
    public Object fieldType;
    public Object formattedValue;
    public Object hasValueExpression;
    public Object hint;
    public Object input;
    public Object isEditable;
    public Object isRequired;
    public Object validationErrors;
    public Object value;
    public CoreFieldFormElement() {}
    public void setIsEditableChangedCallback(CoreIsEditableChangedCallbackListener a0) { }
    public void setIsRequiredChangedCallback(CoreIsRequiredChangedCallbackListener a0) { }
    public void setValidationErrorsChangedCallback(CoreValidationErrorsChangedCallbackListener a0) { }
    public void setValueChangedCallback(CoreValueChangedCallbackListener a0) { }
    public Object updateValue(Object a0) { return null; }
}
