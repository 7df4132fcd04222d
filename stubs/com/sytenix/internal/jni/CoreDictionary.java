// Stand-in for the map SDK's native dictionary of elements.
package com.sytenix.internal.jni;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries keep insertion order; inserting an existing key replaces its value.
 */
public class CoreDictionary extends CoreObject {
    public final Map<Object, CoreElement> entries = new LinkedHashMap<>();
    private final CoreElementType keyType;
    private final CoreElementType valueType;

    public CoreDictionary(CoreElementType keyType, CoreElementType valueType) {
        this.keyType = keyType;
        this.valueType = valueType;
    }

    public CoreElementType getKeyType() { return keyType; }
    public CoreElementType getValueType() { return valueType; }
    public long getSize() { return entries.size(); }
    public void insert(Object key, CoreElement value) { entries.put(key, value); }
}
