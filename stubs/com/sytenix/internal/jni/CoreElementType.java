// Stand-in for the map SDK's native element types.
package com.sytenix.internal.jni;

public enum CoreElementType {
    NONE, BOOL, INT64, FLOAT64, STRING, VARIANT, ARRAY, DICTIONARY, FEATURE, ATTACHMENT, UTILITYELEMENT, UTILITYASSOCIATION, GEOMETRY, OTHER
}
