// Stand-in for the map SDK's native RGB colour: red in the low byte, alpha in the high byte.
package com.sytenix.internal.jni;

public class CoreRGBColor extends CoreColor {
    private final long rgba;

    public CoreRGBColor(long rgba) { this.rgba = rgba; }

    public long getRgba() { return rgba; }
}
