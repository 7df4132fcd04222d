// Stand-in for the map SDK's native core class CoreGeometryEditorElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeometryEditorElement extends CoreObject {
    public CoreGeometryEditorElement() {}
}
