// Stand-in for the map SDK's native core class CoreTextFormElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTextFormElement extends CoreFormElement {
    public CoreFormTextFormat format;
    public String text;
    public CoreTextFormElement() {}
    public void setTextChangedCallback(Object a0) { }
}
