// Stand-in for the map SDK's native callback: an element was removed from a vector.
package com.sytenix.internal.jni;

public interface CoreElementRemovedCallbackListener {
    void call(long index, CoreElement element);
}
