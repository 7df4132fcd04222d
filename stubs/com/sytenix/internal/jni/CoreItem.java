// Stand-in for the map SDK's native item: a handle; the public item keeps its properties.
package com.sytenix.internal.jni;

public class CoreItem extends CoreObject {
}
