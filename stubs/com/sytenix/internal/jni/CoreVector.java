// Stand-in for the map SDK's native mutable vector of elements.
package com.sytenix.internal.jni;

public class CoreVector extends CoreArrayObservable {
    public CoreVector(CoreElementType valueType) { super(valueType); }

    public void add(CoreElement element) { insert(elements.size(), element); }

    public void insert(long index, CoreElement element) {
        elements.add((int) index, element);
        if (added != null) added.call(index, element);
    }

    public void remove(long index) {
        CoreElement element = elements.remove((int) index);
        if (removed != null) removed.call(index, element);
    }

    public void removeAll() {
        for (long i = elements.size() - 1; i >= 0; i--) remove(i);
    }
}
