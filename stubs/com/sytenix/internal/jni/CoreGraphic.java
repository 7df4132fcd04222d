// Stand-in for the map SDK's native core class CoreGraphic (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGraphic extends CoreObject {
    public CoreGraphic() {}
}
