// Stand-in for the map SDK's native core class CoreSnapRules (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSnapRules extends CoreObject {
    public CoreSnapRules() {}
    public static CoreTask createFromAssetTypeAsync(CoreUtilityNetwork a0, CoreUtilityAssetType a1) { return CoreTask.unsupported(); }
    public static CoreTask createFromAttributesAsync(CoreUtilityNetwork a0, CoreFeatureTable a1, Object a2) { return CoreTask.unsupported(); }
    public CoreSnapRuleBehavior getRuleBehavior(Object a0) { return null; }
}
