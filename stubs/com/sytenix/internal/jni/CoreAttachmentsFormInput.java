// Stand-in for the map SDK's native core class CoreAttachmentsFormInput (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAttachmentsFormInput extends CoreObject {
    public CoreAttachmentsFormInput() {}
}
