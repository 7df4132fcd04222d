// Stand-in for the map SDK's native symbol: a handle; the public symbol keeps the properties.
package com.sytenix.internal.jni;

public class CoreSymbol extends CoreObject {
}
