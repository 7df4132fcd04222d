// Stand-in for the map SDK's native unit systems.
package com.sytenix.internal.jni;

public enum CoreUnitSystem { IMPERIAL, METRIC }
