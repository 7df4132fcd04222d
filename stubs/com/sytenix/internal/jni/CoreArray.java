// Stand-in for the map SDK's native array of elements.
package com.sytenix.internal.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * The list starts empty; at(long) casts the index to int.
 */
public class CoreArray extends CoreObject {
    protected final List<CoreElement> elements = new ArrayList<>();
    private final CoreElementType valueType;

    public CoreArray(CoreElementType valueType) { this.valueType = valueType; }

    public CoreElementType getValueType() { return valueType; }
    public long getSize() { return elements.size(); }
    public CoreElement at(int index) { return elements.get(index); }
    public CoreElement at(long index) { return elements.get((int) index); }
}
