// Stand-in for the map SDK's native array that reports elements added and removed.
package com.sytenix.internal.jni;

public class CoreArrayObservable extends CoreArray {
    protected CoreElementAddedCallbackListener added;
    protected CoreElementRemovedCallbackListener removed;

    public CoreArrayObservable(CoreElementType valueType) { super(valueType); }

    public void setElementAddedCallback(CoreElementAddedCallbackListener listener) { added = listener; }
    public void setElementRemovedCallback(CoreElementRemovedCallbackListener listener) { removed = listener; }
}
