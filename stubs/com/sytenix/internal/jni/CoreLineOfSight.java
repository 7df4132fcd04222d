// Stand-in for the map SDK's native core class CoreLineOfSight (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLineOfSight extends CoreAnalysis {
    public CoreLineOfSightTargetVisibility targetVisibility;
    public CoreLineOfSight() {}
    public static float getLineWidth() { return 0; }
    public static CoreColor getObstructedColor() { return null; }
    public static CoreColor getVisibleColor() { return null; }
    public static Object setLineWidth(Object a0) { return null; }
    public static Object setObstructedColor(CoreColor a0) { return null; }
    public static Object setVisibleColor(CoreColor a0) { return null; }
    public void setTargetVisibilityChangedCallback(Object a0) { }
}
