// Stand-in for the map SDK's native core class CoreAttachmentsFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAttachmentsFormElement extends CoreFormElement {
    public CoreVector attachments;
    public CoreAttachmentsFormInput input;
    public boolean isEditable;
    public String keyword;
    public CoreAttachmentsFormElement() {}
    public CoreFormAttachment addAttachment(Object a0, Object a1, Object a2) { return null; }
    public Object deleteAttachment(CoreFormAttachment a0) { return null; }
    public CoreTask fetchAttachmentsAsync() { return CoreTask.unsupported(); }
    public void setIsEditableChangedCallback(Object a0) { }
}
