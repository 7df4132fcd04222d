// Stand-in for the map SDK's native feature: a handle; the public feature keeps its attributes and geometry.
package com.sytenix.internal.jni;

public class CoreFeature extends CoreObject {
}
