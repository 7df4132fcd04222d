// Stand-in for the map SDK's native array of strings.
package com.sytenix.internal.jni;

public class CoreStringArray extends CoreArray {
    public CoreStringArray() { super(CoreElementType.STRING); }
}
