// Stand-in for the map SDK's native core class CoreFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormElement extends CoreObject {
    public String description;
    public boolean isVisible;
    public String label;
    public CoreFormElementType objectType;
    public CoreDictionary unknownJSON;
    public CoreDictionary unsupportedJSON;
    public CoreFormElement() {}
    public long hash() { return 0; }
    public void setIsVisibleChangedCallback(Object a0) { }
}
