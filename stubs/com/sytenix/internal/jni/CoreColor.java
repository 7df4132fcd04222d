// Stand-in for the map SDK's native colour.
package com.sytenix.internal.jni;

public class CoreColor extends CoreObject {
}
