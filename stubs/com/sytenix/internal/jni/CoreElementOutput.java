// Stand-in for the map SDK's native output argument of a callback: the element the callback answers with.
package com.sytenix.internal.jni;

public class CoreElementOutput extends CoreObject {
    public CoreElement value;
}
