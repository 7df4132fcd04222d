// Stand-in for the map SDK's native KML refresh states.
package com.sytenix.internal.jni;

public enum CoreKmlRefreshStatus { NONE, INPROGRESS, COMPLETED, FAILED }
