// Stand-in for the map SDK's native callback: an element was added to a vector.
package com.sytenix.internal.jni;

public interface CoreElementAddedCallbackListener {
    void call(long index, CoreElement element);
}
