// Stand-in for the map SDK's native view insets.
package com.sytenix.internal.jni;

public class CoreInsets extends CoreObject {
    public final double left, right, top, bottom;

    public CoreInsets(double left, double right, double top, double bottom) {
        this.left = left; this.right = right; this.top = top; this.bottom = bottom;
    }
}
