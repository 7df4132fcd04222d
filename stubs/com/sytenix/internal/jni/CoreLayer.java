// Stand-in for the map SDK's native layer: a handle; the public layer keeps its properties.
package com.sytenix.internal.jni;

public class CoreLayer extends CoreObject {
}
