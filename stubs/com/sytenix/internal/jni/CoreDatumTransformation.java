// Stand-in for the map SDK's native core class CoreDatumTransformation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDatumTransformation extends CoreObject {
    public CoreDatumTransformation() {}
}
