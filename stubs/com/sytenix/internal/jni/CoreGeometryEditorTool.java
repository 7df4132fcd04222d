// Stand-in for the map SDK's native core class CoreGeometryEditorTool (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeometryEditorTool extends CoreObject {
    public CoreGeometryEditorTool() {}
}
