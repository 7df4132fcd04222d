// Stand-in for the map SDK's native KML tour states.
package com.sytenix.internal.jni;

public enum CoreKmlTourStatus { NOTINITIALIZED, INITIALIZING, INITIALIZED, PLAYING, PAUSED, COMPLETED }
