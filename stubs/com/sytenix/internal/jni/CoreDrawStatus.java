// Stand-in for the map SDK's native draw states.
package com.sytenix.internal.jni;

public enum CoreDrawStatus { INPROGRESS, COMPLETED }
